/*
 * Holds one offer entry from the offers feed as eight strings: id, company name, offer name,
 * description, image reference, mobile number, date and view count. Callers build it with
 * positional arguments read from JSON. Because every parameter is a String, a swapped argument
 * order compiles without error, so the constructor order must match the callers. Each field has a
 * plain getter and setter.
 */
package com.quanotro.myerodecityy.offer;

public class OtherOffers {
    private String offer_id, companyname,offername, offerdesc,offerimg,mobno,odate,views;

    /**
     * Values are stored exactly as given, with no null or format checks, so a field holds whatever
     * string the feed supplied.
     */
    public OtherOffers(String offer_id, String companyname, String offername, String offerdesc, String offerimg, String mobno, String odate, String views) {
        this.offer_id = offer_id;
        this.companyname = companyname;
        this.offername = offername;
        this.offerdesc = offerdesc;
        this.offerimg = offerimg;
        this.mobno = mobno;
        this.odate = odate;
        this.views = views;
    }


    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getOffername() {
        return offername;
    }

    public void setOffername(String offername) {
        this.offername = offername;
    }

    public String getOfferdesc() {
        return offerdesc;
    }

    public void setOfferdesc(String offerdesc) {
        this.offerdesc = offerdesc;
    }

    public String getOfferimg() {
        return offerimg;
    }

    public void setOfferimg(String offerimg) {
        this.offerimg = offerimg;
    }

    public String getMobno() {
        return mobno;
    }

    public void setMobno(String mobno) {
        this.mobno = mobno;
    }

    public String getOdate() {
        return odate;
    }

    public void setOdate(String odate) {
        this.odate = odate;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
