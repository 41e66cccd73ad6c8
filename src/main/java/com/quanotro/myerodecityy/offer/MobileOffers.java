/*
 * Holds one mobile offer as read from the childmobileoffer JSON array: eight string fields filled
 * together by the constructor, each with a getter and setter. MobileOfferActivity creates one per
 * array element and hands the list to SelectMobileOffersAdapter.
 */
package com.quanotro.myerodecityy.offer;

public class MobileOffers {
    /**
     * Every value is stored as the text JSONObject.getString returned, so the view count is not a
     * number here.
     */
    private String offer_id;
    private String companyname;
    private String offername;
    private String offerdesc;
    private String offerimg;
    private String mobno;
    private String odate;
    private String views;

    /**
     * Parameter order matches the order in which ReadJSON2 reads the JSON keys, so any reordering
     * must be mirrored in that call.
     */
    public MobileOffers(String offer_id, String companyname, String offername, String offerdesc,
                        String offerimg, String mobno, String odate, String views) {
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
