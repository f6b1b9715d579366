/*
 * Model of a parent classroom page response: an int ack, one banner, an int videopage, a list of
 * paid course entries and a list of video entries, with their bean types nested inside. No field
 * carries @SerializedName, so a reflection-based parser such as Gson would match JSON keys to the
 * field names exactly as written, including the capitalized TeachChild_Video. Getters return the
 * stored references, so edits to a returned list change this object.
 */
package com.dalnetro.skradio.data.result;

import java.util.List;

public class ParentClassroomResult {

    /**
     * 0 until set; nothing here checks or interprets the value.
     */
    private int ack;
    private BannerBean banner;
    /**
     * An int held apart from both lists; nothing here ties it to their sizes.
     */
    private int videopage;
    /**
     * Entries are MasterColumnBean records carrying course, price and payment fields.
     */
    private List<MasterColumnBean> pay_video;
    /**
     * Starts with a capital letter unlike the other fields; the accessors keep that spelling after
     * the get/set prefix.
     */
    private List<WonderfulVideoBean> TeachChild_Video;

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public BannerBean getBanner() {
        return banner;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public int getVideopage() {
        return videopage;
    }

    public void setVideopage(int videopage) {
        this.videopage = videopage;
    }

    public List<MasterColumnBean> getPay_video() {
        return pay_video;
    }

    public void setPay_video(List<MasterColumnBean> pay_video) {
        this.pay_video = pay_video;
    }

    public List<WonderfulVideoBean> getTeachChild_Video() {
        return TeachChild_Video;
    }

    /**
     * The parameter shadows the field, so the this. qualifier is what stores it; without it the
     * parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setTeachChild_Video(List<WonderfulVideoBean> TeachChild_Video) {
        this.TeachChild_Video = TeachChild_Video;
    }

    /**
     * Banner entry with two String fields and no other state; both are null until set.
     */
    public static class BannerBean {

        private String id;
        private String frontcover;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFrontcover() {
            return frontcover;
        }

        public void setFrontcover(String frontcover) {
            this.frontcover = frontcover;
        }
    }

    /**
     * Mixes types: start_count, course_like, section and total_section are Strings, so arithmetic
     * on them needs parsing first, and Integer.parseInt throws NumberFormatException on null or
     * non-numeric text; status, is_pay, viewer_count and payed are ints, and the two money fields
     * are doubles.
     */
    public static class MasterColumnBean {

        private String id;
        private String course_title;
        private String start_count;
        private int status;
        /**
         * descrip, intro and introduction are three independent Strings; setting one leaves the
         * others untouched.
         */
        private String descrip;
        private String intro;
        private String introduction;
        private String smallfrontcover;
        /**
         * Kept as raw text; no date parsing or format check happens here.
         */
        private String create_time;
        private String course_like;
        private String section;
        private String total_section;
        /**
         * Held as double, so arithmetic carries binary rounding: 0.1 + 0.2 evaluates to
         * 0.30000000000000004, and totals need rounding before display.
         */
        private double order_money;
        private double now_money;
        /**
         * is_pay and payed are separate ints with no link kept between them; setting one does not
         * change the other.
         */
        private int is_pay;
        /**
         * A String, unlike the int viewer_count below, so it cannot be summed or compared
         * numerically without parsing.
         */
        private String duration;
        private int viewer_count;
        private int payed;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCourse_title() {
            return course_title;
        }

        public void setCourse_title(String course_title) {
            this.course_title = course_title;
        }

        public String getStart_count() {
            return start_count;
        }

        public void setStart_count(String start_count) {
            this.start_count = start_count;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDescrip() {
            return descrip;
        }

        public void setDescrip(String descrip) {
            this.descrip = descrip;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getSmallfrontcover() {
            return smallfrontcover;
        }

        public void setSmallfrontcover(String smallfrontcover) {
            this.smallfrontcover = smallfrontcover;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCourse_like() {
            return course_like;
        }

        public void setCourse_like(String course_like) {
            this.course_like = course_like;
        }

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getTotal_section() {
            return total_section;
        }

        public void setTotal_section(String total_section) {
            this.total_section = total_section;
        }

        public double getOrder_money() {
            return order_money;
        }

        public void setOrder_money(double order_money) {
            this.order_money = order_money;
        }

        public double getNow_money() {
            return now_money;
        }

        public void setNow_money(double now_money) {
            this.now_money = now_money;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public int getViewer_count() {
            return viewer_count;
        }

        public void setViewer_count(int viewer_count) {
            this.viewer_count = viewer_count;
        }

        public int getPayed() {
            return payed;
        }

        public void setPayed(int payed) {
            this.payed = payed;
        }
    }

    /**
     * Every field is a String, duration included, so any time calculation needs parsing first.
     */
    public static class WonderfulVideoBean {

        private String video_id;
        private String show_name;
        private String duration;
        /**
         * Stored as given with no URL validation; a null or empty value passes through unchanged.
         */
        private String video_url;
        private String publisher;
        private String thumbnails;
        private String photoname;

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getThumbnails() {
            return thumbnails;
        }

        public void setThumbnails(String thumbnails) {
            this.thumbnails = thumbnails;
        }

        public String getPhotoname() {
            return photoname;
        }

        public void setPhotoname(String photoname) {
            this.photoname = photoname;
        }
    }
}
