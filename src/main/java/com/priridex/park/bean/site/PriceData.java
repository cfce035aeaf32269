/*
 * Plain holder for six int fields tied to a site: site id, pile pattern, price, booking price,
 * service price type and service price. Accessors keep the underscore names, as in getSite_id and
 * getBooking_price. Every field is an int, so values default to 0 and carry no fraction.
 */
package com.priridex.park.bean.site;

public class PriceData {

    private int site_id;
    private int pile_pattern;
    private int price;
    private int booking_price;
    /**
     * A separate int from service_price; nothing here ties one to the other.
     */
    private int service_price_type;
    private int service_price;

    public int getSite_id() {
        return site_id;
    }

    public void setSite_id(int site_id) {
        this.site_id = site_id;
    }

    public int getPile_pattern() {
        return pile_pattern;
    }

    public void setPile_pattern(int pile_pattern) {
        this.pile_pattern = pile_pattern;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBooking_price() {
        return booking_price;
    }

    public void setBooking_price(int booking_price) {
        this.booking_price = booking_price;
    }

    public int getService_price_type() {
        return service_price_type;
    }

    public void setService_price_type(int service_price_type) {
        this.service_price_type = service_price_type;
    }

    public int getService_price() {
        return service_price;
    }

    public void setService_price(int service_price) {
        this.service_price = service_price;
    }
}
