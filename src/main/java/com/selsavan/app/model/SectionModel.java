/*
 * Pairs a section label and an id with a list of News for one display section; all three are set
 * once in the constructor, and the list reference is kept as given.
 */
package com.selsavan.app.model;

import java.util.ArrayList;

public class SectionModel {

    private String sectionLabel;
    private String cid;
    private ArrayList<News> itemArrayList;

    public SectionModel(String sectionLabel, ArrayList<News> itemArrayList,
                        String cid) {
        this.sectionLabel = sectionLabel;
        this.itemArrayList = itemArrayList;
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<News> getItemArrayList() {
        return itemArrayList;
    }

}
