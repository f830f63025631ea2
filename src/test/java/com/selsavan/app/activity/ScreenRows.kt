package com.selsavan.app.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The text of view [id] in each row the list shows, top to bottom; null for a row without it (an ad). */
fun RecyclerView.shownRowTexts(id: Int): List<String?> =
    (0 until childCount).map { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
