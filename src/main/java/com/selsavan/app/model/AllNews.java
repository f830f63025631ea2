/*
 * Gson target for the category-posts JSON: each list field takes the array stored under one
 * category key, and getters and setters expose the lists. The keys are written in a non-Latin
 * script and must match the JSON exactly, so changing any annotation string detaches that
 * category. A category absent from the response leaves its field null rather than empty, so
 * callers must check for null before iterating.
 */
package com.selsavan.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllNews {


    @SerializedName("తాజా వార్తలు")
    @Expose
    private ArrayList<News> latest_news = null;

    public void setLatest_news(ArrayList<News> latest_news) {
        this.latest_news = latest_news;
    }
    @SerializedName("వ్యాపారం")
    @Expose
    private ArrayList<News> business = null;
    @SerializedName("జాతీయం")
    @Expose
    private ArrayList<News> national = null;
    @SerializedName("అంతర్జాతీయం")
    @Expose
    private ArrayList<News> international = null;
    /**
     * This key ends with a space, and Gson matches the name exactly, so the JSON key must carry
     * the same trailing space for this list to be filled.
     */
    @SerializedName("తెలుగు రాష్ట్రాలు ")
    @Expose
    private ArrayList<News> teluguStates = null;
    @SerializedName("క్రీడలు")
    @Expose
    private ArrayList<News> sports = null;
    /**
     * This key also ends with a trailing space, with the same exact-match rule as teluguStates.
     */
    @SerializedName("వినోదం ")
    @Expose
    private ArrayList<News> entertainment = null;
    @SerializedName("సాంకేతికత")
    @Expose
    private ArrayList<News> technology = null;

    @SerializedName("వైరల్")
    @Expose
    private ArrayList<News> viral = null;

    public ArrayList<News> getNational() {
        return national;
    }

    public void setNational(ArrayList<News> national) {
        this.national = national;
    }

    public ArrayList<News> getInternational() {
        return international;
    }

    public void setInternational(ArrayList<News> international) {
        this.international = international;
    }

    public ArrayList<News> getTeluguStates() {
        return teluguStates;
    }

    public void setTeluguStates(ArrayList<News> teluguStates) {
        this.teluguStates = teluguStates;
    }

    public ArrayList<News> getSports() {
        return sports;
    }

    public void setSports(ArrayList<News> sports) {
        this.sports = sports;
    }

    public ArrayList<News> getEntertainment() {
        return entertainment;
    }

    public void setEntertainment(ArrayList<News> entertainment) {
        this.entertainment = entertainment;
    }

    public ArrayList<News> getTechnology() {
        return technology;
    }

    public void setTechnology(ArrayList<News> technology) {
        this.technology = technology;
    }

    public ArrayList<News> getLatest_news() {
        return latest_news;
    }

    public ArrayList<News> getBusiness() {
        return business;
    }

    public void setBusiness(ArrayList<News> business) {
        this.business = business;
    }

    public ArrayList<News> getViral() {
        return viral;
    }

    public void setViral(ArrayList<News> viral) {
        this.viral = viral;
    }
}
