/*
 * Holds one post as 23 public string fields and moves it between Android components through
 * Parcel. writeToParcel writes the fields from a single array, and Post(Parcel) reads them back by
 * position into the main constructor. Adding, removing or reordering a field means editing the
 * field list, the constructor parameters, the array and the number of reads together, or every
 * later field lands in the wrong place.
 */
package com.selsavan.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One post of the feed JSON. Every field is text (Gson turns the numbers and the has_poll boolean
 * into strings), and the field names are the JSON keys, also in the Room cache's JSON.
 */
public class Post implements Parcelable {

    /**
     * Any field may be null; writeString and readString carry null through a parcel unchanged.
     */
    public String id, title, description, url, image, time, read_more, share_link, publisher_image,
            publisher_name, article_status, like, bookmark, likes, advertisement_image,
            advertisement_url, post_type, video, gallery, gallery_titles, has_poll, poll_question,
            poll_options;

    public Post(String id, String title, String description, String url, String image, String time,
                String read_more, String share_link, String publisher_image, String publisher_name,
                String article_status, String like, String bookmark, String likes,
                String advertisement_image, String advertisement_url, String post_type, String video,
                String gallery, String gallery_titles, String has_poll, String poll_question,
                String poll_options) {
        // Values are stored as given, with no field checked or trimmed.
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
        this.image = image;
        this.time = time;
        this.read_more = read_more;
        this.share_link = share_link;
        this.publisher_image = publisher_image;
        this.publisher_name = publisher_name;
        this.article_status = article_status;
        this.like = like;
        this.bookmark = bookmark;
        this.likes = likes;
        this.advertisement_image = advertisement_image;
        this.advertisement_url = advertisement_url;
        this.post_type = post_type;
        this.video = video;
        this.gallery = gallery;
        this.gallery_titles = gallery_titles;
        this.has_poll = has_poll;
        this.poll_question = poll_question;
        this.poll_options = poll_options;
    }

    /**
     * Reads the fields in the constructor's order, which is the order writeToParcel writes them.
     */
    protected Post(Parcel in) {
        // Reads must match writes one for one: if writeToParcel wrote image before url, this would
        // put the image into url.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString());
    }

    /**
     * Only post_type and gallery have getters; the other fields are reached directly.
     */
    public String getPost_type() {
        return post_type;
    }

    public String getGallery() {
        return gallery;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array lists the fields in constructor order. A null entry is written as null, not
        // skipped, which keeps the positions aligned.
        for (String s : new String[]{id, title, description, url, image, time, read_more, share_link,
                publisher_image, publisher_name, article_status, like, bookmark, likes,
                advertisement_image, advertisement_url, post_type, video, gallery, gallery_titles,
                has_poll, poll_question, poll_options}) {
            dest.writeString(s);
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR; newArray lets Android build typed Post arrays.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
