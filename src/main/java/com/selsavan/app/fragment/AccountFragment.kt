/*
 * Runs the account settings screen, sending taps on profile, interests, support, privacy, logout,
 * language and sound entries to activities, browser pages or choice dialogs. Login state and the
 * referral code are read from the "newscards" preferences file, while language and sound choices
 * go through SharedHelper keys "language" and "sounds". onViewCreated wires the listeners, records
 * tab index 2 and works out which dialog rows start checked; onResume refreshes logout visibility
 * each time the screen returns. Both choice dialogs save the pick and then recreate the host
 * activity.
 */
package com.selsavan.app.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selsavan.app.R
import com.selsavan.app.activity.InterestsActivity
import com.selsavan.app.activity.LoginPhoneActivity
import com.selsavan.app.activity.LoginPhoneNewActivity
import com.selsavan.app.activity.ProfileActivity
import com.selsavan.app.activity.ReferralActivity
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.LocaleHelper
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import kotlinx.android.synthetic.main.fragment_account.*

class AccountFragment : Fragment() {
    // Set only by isMyLogin, so it is current only right after that call, as the interests
    // listener does.
    var login_status_fg = false
    val sharedPrefFile = "newscards"
    // Row order must match LanguageChooseDialog: position 0 stores "en" and position 1 stores
    // "te".
    var languages: Array<CharSequence?> = arrayOf("English", "Telugu")
    // Rows 0, 1 and 2 map to the stored strings "Music1", "Music2" and "None", in that order, here
    // and in onViewCreated.
    var sounds: Array<CharSequence?> =
            arrayOf("Music1", "Music2", "None")
    // Checked rows for the two dialogs; each stays 0 when nothing is stored.
    var defaultLang: Int = 0
    var defaultSound: Int = 0

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The synthetic view properties resolve against the view inflated in onCreateView, so the
        // listeners can be wired now.
        onClickListener()

        val sharedPref = context!!.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        // commit writes synchronously, so MY_TAB_INDEX holds 2 before this method goes on.
        editor.putInt(Utility.MY_TAB_INDEX, 2)
        editor.commit();

        // Any stored code other than "en", such as "te", preselects row 1.
        if (SharedHelper.getKey(context!!, "language") != null) {
            val lang = SharedHelper.getKey(context!!, "language")!!
            if (lang.equals("en")) {
                defaultLang = 0
            } else {
                defaultLang = 1
            }
        }

        // An unknown string such as "None" falls through to row 2, while a missing key leaves row
        // 0 (Music1).
        if (SharedHelper.getKey(context!!, "sounds") != null) {
            val sound = SharedHelper.getKey(context!!, "sounds")!!
            if (sound.equals("Music1")) {
                defaultSound = 0
            } else if (SharedHelper.getKey(context!!, "sounds")!!.equals("Music2")) {
                defaultSound = 1
            } else {
                defaultSound = 2
            }
        } else {
            defaultSound = 0;
        }

        referral_view.setOnClickListener {
            val sharedPref: SharedPreferences = context!!.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
            // "000" serves both as the default and as the marker for no code, so a missing code
            // opens ReferralActivity; otherwise referral_msg is formatted with the stored code.
            if (sharedPref.getString(Utility.MY_REFERRAL_CODE, "000").equals("000")) {
                startActivity(Intent(context!!, ReferralActivity::class.java))
            } else {
                Toast.makeText(context!!, String.format(resources.getString(R.string.referral_msg), sharedPref.getString(Utility.MY_REFERRAL_CODE, "000")), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val sharedPref = context!!.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        // Runs on every resume, so coming back from a login screen shows or hides logout to match
        // the new flag.
        if (sharedPref.getString(Utility.MY_LOGGEDIN, "no").equals("yes")) {
            logout_txt.visibility = View.VISIBLE
        } else {
            logout_txt.visibility = View.GONE
        }
    }

    // Only the exact string "yes" counts as logged in; a missing key reads as "no".
    fun isMyLogin() {
        val sharedPref = context!!.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        if (sharedPref.getString(Utility.MY_LOGGEDIN, "no").equals("yes")) {
            login_status_fg = true
        } else {
            login_status_fg = false
        }
    }

    private fun onClickListener() {
        profile_txt.setOnClickListener {
            val sharedPref = context!!.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
            // A logged-out user is sent to LoginPhoneNewActivity here, but the interests entry
            // sends them to LoginPhoneActivity.
            if (sharedPref.getString(Utility.MY_LOGGEDIN, "no").equals("yes")) {
                startActivity(Intent(context!!, ProfileActivity::class.java))
            } else {
                startActivity(Intent(context!!, LoginPhoneNewActivity::class.java))
            }
        }

        interest_txt.setOnClickListener {
            // Interests need both login and a connection; when offline only a toast appears and
            // nothing opens.
            isMyLogin()
            if (!login_status_fg) {
                startActivity(Intent(context!!, LoginPhoneActivity::class.java))
            } else if (login_status_fg) {
                val connectingToInternet = ConnectionHelper(context!!).isConnectingToInternet
                if (connectingToInternet) {
                    startActivity(Intent(context!!, InterestsActivity::class.java))
                } else if (!connectingToInternet) {
                    Utility.toast(
                            context,
                            getString(R.string.there_is_no_internet)
                    )
                }
            }
        }

        support_txt.setOnClickListener {
            // The path is appended directly to Utility.BASE_URL with no separator added.
            openWeb(Utility.BASE_URL + "contactus")
        }

        privacy_txt.setOnClickListener {
            openWeb(Utility.BASE_URL + "privacy")
        }
        logout_txt.setOnClickListener {
            showLogoutDialog()
        }

        language_change.setOnClickListener {
            LanguageChooseDialog()
        }
        sound_change.setOnClickListener {
            SoundsChooseDialog()
        }

    }

    private fun showLogoutDialog() {
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(getString(R.string.logout_dialog_txt))
        builder.setNegativeButton(R.string.no) { dialogInterface, i -> dialogInterface.dismiss() }
        // Both login flags are cleared, SharedHelper "login" and MY_LOGGEDIN in "newscards",
        // before the login screen opens over this one.
        builder.setPositiveButton(R.string.yes) { dialogInterface, i ->

            SharedHelper.putKey(context!!, "login", false);
            val sharedPref = context!!.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString(Utility.MY_LOGGEDIN, "no")
            editor.commit()

            startActivity(Intent(context!!, LoginPhoneActivity::class.java))
        }
        // Back press or an outside tap won't close it, so the user must answer Yes or No.
        builder.setCancelable(false)
        val dialog = builder.create()
        // Places the dialog window toward the end edge of the screen.
        dialog.getWindow().setGravity(Gravity.END)
        // getButton only returns the buttons once the dialog has been created, so they are tinted
        // in the show listener.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
        }
        dialog.show()
    }

    private fun openWeb(url: String) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    private fun LanguageChooseDialog() {
        // With a null item listener, the choice lives only in the ListView's checked position,
        // which is read when Change is pressed.
        AlertDialog.Builder(context!!)
                .setSingleChoiceItems(languages, defaultLang, null)
                .setPositiveButton(
                        "Change"
                ) { dialog, id ->
                    dialog.dismiss()
                    // For example, Telugu is position 1 and stores "te"; position 0 or any other
                    // value stores "en".
                    var selectedPosition = (dialog as AlertDialog).getListView().checkedItemPosition
                    if (selectedPosition == 1) {
                        LocaleHelper.setLocale(context!!, "te")
                        SharedHelper.putKey(context!!, "language", "te");
                    } else {
                        SharedHelper.putKey(context!!, "language", "en");
                        LocaleHelper.setLocale(context!!, "en")
                    }
                    // Recreating reloads resources under the new locale, and the rebuilt fragment
                    // derives defaultLang again from the saved key.
                    activity!!.recreate()
                }
                .show()
    }

    private fun SoundsChooseDialog() {
        AlertDialog.Builder(context!!)
                .setSingleChoiceItems(sounds, defaultSound, null)
                .setPositiveButton(
                        "Change"
                ) { dialog, id ->
                    dialog.dismiss()
                    var selectedPosition = (dialog as AlertDialog).getListView().checkedItemPosition
                    // Any position other than 0 or 1 stores "None".
                    if (selectedPosition == 0) {
                        SharedHelper.putKey(context!!, "sounds", "Music1")
                    } else if (selectedPosition == 1) {
                        SharedHelper.putKey(context!!, "sounds", "Music2")
                    } else {
                        SharedHelper.putKey(context!!, "sounds", "None")
                    }
                    // The rebuilt fragment reads "sounds" again in onViewCreated, so the next
                    // dialog preselects this choice.
                    activity!!.recreate()
                }
                .show()
    }

}
