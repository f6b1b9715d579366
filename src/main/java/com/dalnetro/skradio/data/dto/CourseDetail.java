/*
 * Describes one course for display and for passing between Android components: ownership and
 * booking flags, prices, cover image links, text and section progress. It implements Parcelable so
 * it can travel in an Intent or Bundle. writeToParcel flattens the twenty fields in a fixed order,
 * and the protected Parcel constructor reads them back in exactly that order. CREATOR connects the
 * two for the framework. Outside of parcelling, the class is a plain holder with getters and
 * setters and no validation.
 */
package com.dalnetro.skradio.data.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseDetail implements Parcelable{
    private int coupon_info;
    private String countdown;//截止时间
    private int count; //课程下节目数量
    private int payed;//是否已购买
    private int booking;//是否已预约
    private String share_url;
    private int is_pay;
    /**
     * Both prices are doubles, and nothing here rounds them or relates order_money to now_money.
     */
    private double order_money;
    private double now_money;
    private String introduction;
    private String id;
    private String course_title;
    private String bigfrontcover;
    private String previewfrontcover;
    private String smallfrontcover;
    private String intro;//简介
    private String create_time;
    private int status;
    private int section;
    private int total_section;

    public int getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(int coupon_info) {
        this.coupon_info = coupon_info;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPayed() {
        return payed;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }

    public int getBooking() {
        return booking;
    }

    public void setBooking(int booking) {
        this.booking = booking;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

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

    public String getBigfrontcover() {
        return bigfrontcover;
    }

    public void setBigfrontcover(String bigfrontcover) {
        this.bigfrontcover = bigfrontcover;
    }

    public String getPreviewfrontcover() {
        return previewfrontcover;
    }

    public void setPreviewfrontcover(String previewfrontcover) {
        this.previewfrontcover = previewfrontcover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getTotal_section() {
        return total_section;
    }

    public void setTotal_section(int total_section) {
        this.total_section = total_section;
    }

    public String getSmallfrontcover() {
        return smallfrontcover;
    }

    public void setSmallfrontcover(String smallfrontcover) {
        this.smallfrontcover = smallfrontcover;
    }

    /**
     * The framework calls createFromParcel to rebuild one object from a parcel and newArray to
     * allocate typed arrays when unparcelling a list. Both methods just delegate.
     */
    public static final Creator<CourseDetail> CREATOR = new Creator<CourseDetail>() {
        @Override
        public CourseDetail createFromParcel(Parcel source) {
            return new CourseDetail(source);
        }

        @Override
        public CourseDetail[] newArray(int size) {
            return new CourseDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, which matches the code because
        // only ints, doubles and strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire contract. The Parcel constructor reads in exactly this
        // sequence, so adding, removing or reordering a field here needs the same change there.
        // Otherwise every later field receives shifted or mistyped values. The flags argument is
        // ignored.
        dest.writeInt(this.coupon_info);
        dest.writeString(this.countdown);
        dest.writeInt(this.count);
        dest.writeInt(this.payed);
        dest.writeInt(this.booking);
        dest.writeString(this.share_url);
        dest.writeInt(this.is_pay);
        // A double takes more room in the parcel than an int. Changing a type on only one side
        // misaligns every read that follows it.
        dest.writeDouble(this.order_money);
        dest.writeDouble(this.now_money);
        dest.writeString(this.introduction);
        dest.writeString(this.id);
        dest.writeString(this.course_title);
        dest.writeString(this.bigfrontcover);
        dest.writeString(this.previewfrontcover);
        dest.writeString(this.smallfrontcover);
        dest.writeString(this.intro);
        dest.writeString(this.create_time);
        dest.writeInt(this.status);
        dest.writeInt(this.section);
        dest.writeInt(this.total_section);
    }

    /**
     * Exists alongside the Parcel constructor so code can build an empty instance and fill it with
     * setters. All fields start as null or 0.
     */
    public CourseDetail() {
    }

    /**
     * Mirrors writeToParcel, so each read must match the type and position of its write. For
     * example, the first readInt returns coupon_info and the readString after it returns
     * countdown. The constructor is protected, so code outside the package and subclasses reaches
     * it through CREATOR.
     */
    protected CourseDetail(Parcel in) {
        this.coupon_info = in.readInt();
        this.countdown = in.readString();
        this.count = in.readInt();
        this.payed = in.readInt();
        this.booking = in.readInt();
        this.share_url = in.readString();
        this.is_pay = in.readInt();
        // These two readDouble calls consume the values from the two writeDouble calls. Reading
        // them as ints would desynchronise everything after them.
        this.order_money = in.readDouble();
        this.now_money = in.readDouble();
        this.introduction = in.readString();
        this.id = in.readString();
        this.course_title = in.readString();
        this.bigfrontcover = in.readString();
        this.previewfrontcover = in.readString();
        this.smallfrontcover = in.readString();
        this.intro = in.readString();
        this.create_time = in.readString();
        this.status = in.readInt();
        this.section = in.readInt();
        this.total_section = in.readInt();
    }
}
