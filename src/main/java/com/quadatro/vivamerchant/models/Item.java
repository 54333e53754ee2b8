/*
 * Describes one product entry with an id, codes, an expiry text and three integer fields, and
 * moves it between Android components as a Parcelable. arrayFromJson has Gson build lists of items
 * from JSON text, and the copy constructor duplicates an item field by field. writeToParcel and
 * the Parcel constructor write and read the same seven fields in the same order.
 */
package com.quadatro.vivamerchant.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Item implements Parcelable {

    private long ProductId;
    private String PinCode;
    private String SerialNb;
    private String ExpiryDate;
    private int Logo;
    private int FooterLogo;
    private int Ticket;

    public Item() {
    }


    public String getExpiryDate() {
        return ExpiryDate;
    }

    public int getFooterLogo() {

        return FooterLogo;
    }

    public  int getLogo() {

        return Logo;
    }

    public String getPinCode() {
        return PinCode;
    }

    public long getProductId() {
        return ProductId;
    }

    public String getSerialNb() {
        return SerialNb;
    }

    public int getTicket() {
        return Ticket;
    }

    public void setExpiryDate(String expiryDate) {
        this.ExpiryDate = expiryDate;
    }

    public void setFooterLogo(int footerLogo) {
        this.FooterLogo = footerLogo;
    }

    public void setLogo(int logo) {
        this.Logo = logo;
    }

    public void setPinCode(String pinCode) {
        this.PinCode = pinCode;
    }

    public void setProductId(long productId) {
        this.ProductId = productId;
    }

    public void setSerialNb(String serialNb) {
        this.SerialNb = serialNb;
    }

    public void setTicket(int ticket) {
        this.Ticket = ticket;
    }



    /**
     * The anonymous TypeToken subclass keeps the generic type ArrayList<Item> at runtime, so Gson
     * builds Item elements rather than maps. Gson returns null for null or empty input and throws
     * on malformed JSON.
     */
    public static ArrayList<Item> arrayFromJson (String jsonStringObject){
        final Gson gson = new Gson();
        return gson.fromJson(jsonStringObject,
                new TypeToken<ArrayList<Item>>(){}.getType());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in Item(Parcel); a new field must go at the
        // same position in both.
        dest.writeLong(ProductId);
        dest.writeString(PinCode);
        dest.writeString(SerialNb);
        dest.writeString(ExpiryDate);
        dest.writeInt(Logo);
        dest.writeInt(FooterLogo);
        dest.writeInt(Ticket);
    }

    /**
     * Android uses this static CREATOR to rebuild items and item arrays from a parcel.
     */
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {

        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * Copies references to the same immutable String objects. Passing null throws
     * NullPointerException at the first getter call.
     */
    public Item(Item item){
        this.ProductId=item.getProductId();
        this.PinCode=item.getPinCode();
        this.SerialNb=item.getSerialNb();
        this.ExpiryDate=item.getExpiryDate();
        this.Logo=item.getLogo();
        this.FooterLogo=item.getFooterLogo();
        this.Ticket=item.getTicket();
    }

    public  Item(Parcel source){

        ProductId = source.readLong();
        PinCode = source.readString();
        SerialNb = source.readString();
        ExpiryDate = source.readString();
        Logo = source.readInt();
        FooterLogo = source.readInt();
        Ticket = source.readInt();
    }


}
