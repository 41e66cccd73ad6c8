/*
 * Holds one offer as eight strings that mirror the keys of each object in the server's
 * "childvehicleoffer" array. ReadJSON2 builds one per entry and collects them for
 * SelectVehicleOffersAdapter. The getters and setters only read and replace single fields.
 */
package com.quanotro.myerodecityy.offer;

public class VehicleOffers {
    /**
     * Every value is kept as text, views and odate included, so no number or date parsing happens
     * here.
     */
    private String offer_id,companyname,offername,offerdesc,offerimg,mobno,odate,views;

    /**
     * Arguments must follow the order ReadJSON2 passes them: id, company, offer name, description,
     * image URL, mobile number, date, then views. A swap would store a value under the wrong field
     * without any error.
     */
    public VehicleOffers(String offer_id, String companyname, String offername, String offerdesc, String offerimg, String mobno, String odate,String views) {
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
