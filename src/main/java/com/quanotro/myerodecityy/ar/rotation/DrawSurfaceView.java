/*
 * Draws a radar of nearby places and positions one label view per place over the camera view.
 * Callers supply data through updateFilter and updateCurrentLocation, and both trigger a redraw.
 * For each place, onDraw computes distance and bearing from the current location and plots a dot
 * on the radar. When orientation is in use, it also moves the matching child of the label
 * container by bearing and stacks the visible labels vertically, with the up and down setters
 * adjusting their height.
 */
package com.quanotro.myerodecityy.ar.rotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.ar.model.PlacesModel;

import java.util.List;

public class DrawSurfaceView extends View {
    Paint mPaint = new Paint();
    /**
     * Offset in degrees for calibration
     */
    private double OFFSET = 0;
    private Bitmap mRadar;
    private Location currentLocation;
    private double screenWidth;
    private double screenHeight=0;
    List<PlacesModel> mPlaceModelList;

    Context mContext;

    LinearLayout insertPoint;
    int showDist;
    private Bitmap[] mSpots;

    boolean upShow;
    boolean upClick;
    /**
     * Static, so the value set by either click setter is shared by every instance of this view.
     */
    static int pos;

    boolean downShow;
    boolean downClick;
    boolean useOrientation;
    private static int size;
    
    public DrawSurfaceView(Context context, Paint paint) {
        super(context);
    }


    public DrawSurfaceView(Context context, AttributeSet attrs) {
        super(context,attrs);
       mContext=context;
        mPaint.setColor(Color.GREEN);
        mPaint.setTextSize(50);
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(100);
        mRadar = BitmapFactory.decodeResource(context.getResources(), R.drawable.radar);

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        screenWidth = width;
        screenHeight=height;
    }
    public int getPos() {
        return pos;
    }

    void setUpClick(boolean upClick, int pos) {
        this.upClick = upClick;
        this.pos = pos;
    }

    public void setUpBtn(boolean upShow) {
        this.upShow = upShow;

    }

    void setDownClick(boolean downClick, int pos) {
        this.downClick = downClick;
        this.pos = pos;
    }

    public void setDownBtn(boolean downShow) {
        this.downShow = downShow;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw also reads mPlaceModelList and insertPoint, so updateFilter must have run before
        // the first location arrives.
        if (currentLocation == null) {
            // not ready yet
            return;
        }


        // Draw the radar on the screen
        canvas.drawBitmap(mRadar, 50, 130, mPaint);

        //Draw white dots on radar
        Paint pWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        pWhite.setColor(Color.WHITE);
        pWhite.setStrokeWidth(5);
        pWhite.setStyle(Paint.Style.FILL);

        // Green paint for the "you are here" point
        Paint pGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pGreen.setColor(Color.GREEN);
        pGreen.setStrokeWidth(5);
        pGreen.setStyle(Paint.Style.FILL);



        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GREEN);
        textPaint.setTextSize(50);
        textPaint.setAntiAlias(true);


        int w, h;

        mSpots = new Bitmap[mPlaceModelList.size()];

        for (int i = 0; i < mSpots.length; i++) {
            mSpots[i] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dot);
        }

        // Half the radar size; since the bitmap is drawn at (50, 130), its centre is (50 + w, 130
        // + h).
        w = mRadar.getWidth() / 2;
        h = mRadar.getHeight() / 2;



        // This could be the origin for the radar display
        int xOrigin = 50 + w;
        int yOrigin = h + 130;

        // so draw a point in the middle of the radar - this is display "you are here"
        canvas.drawCircle(xOrigin , yOrigin, 5, pGreen);
        int vertical = 0;
        size=1;
        // Index i links a place to the i-th child of insertPoint, so the container needs at least
        // as many children as the list has places.
        for (int i=0;i<mPlaceModelList.size();i++) {

            double distanceToPoint=0;
            double bearingToPoint=0;
            double xPoint=0;

            double yPoint=0;
            double latitude = (Double) mPlaceModelList.get(i).getLocation().get("latitude");
            double longitude = (Double) mPlaceModelList.get(i).getLocation().get("longitude");
            // Each 50 m becomes one radar pixel: a place 2 km away sits 40 px from the centre, and
            // anything past 5 km is held at 100 px below.
            distanceToPoint = distInMetres(currentLocation.getLatitude(),
                    currentLocation.getLongitude(), latitude, longitude) / 50;

            bearingToPoint = bearing(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    latitude, longitude) - OFFSET;

            if (distanceToPoint > 100) {
                distanceToPoint = 100;
            }
            // Subtracting OFFSET can push the bearing negative; adding 360 wraps it back, e.g. 10
            // - 30 = -20 becomes 340.
            if (bearingToPoint < 0) {
                bearingToPoint = (bearingToPoint + 360) % 360;
            }


            // the x,y position on the radar
            xPoint = (distanceToPoint) * Math.sin(Math.toRadians(bearingToPoint));
            // This equals the absolute value of distance times cos(bearing), so the sign is lost
            // here and restored below.
            yPoint = Math
                    .sqrt((Math.pow(distanceToPoint, 2)) - (Math.pow(xPoint, 2)));

            // Now we need to know which quadrant to place the spot.
            // If you draw a line from your current location to the point you
            // want to display on a compass, you will see a virtual triangle.
            // We know two sides of the triangle.
            if (bearingToPoint > 90 && bearingToPoint < 270) {
                // Bearings between 90 and 270 point south; negating y makes yOrigin - yPoint land
                // under the centre, e.g. bearing 180 at 40 px draws 40 px below it.
                yPoint *= -1;
            }

            // Find the scale of screenWith
            double positionX = (screenWidth / 90) * (bearingToPoint);
            Bitmap spot = mSpots[i];

            // Visibility compares the place's own distance divided by 1000 with showDist, not the
            // distance just computed for the radar.
            if (mPlaceModelList.get(i).getDistance() / 1000.0F < showDist) {
                canvas.drawCircle((int) xPoint + xOrigin, yOrigin - (int) yPoint, 4, pWhite);

                // Without orientation only the radar dot is drawn, and the label keeps its
                // previous position and visibility.
                if (useOrientation) {

                    // Shift position according to image width
                    positionX -= spot.getWidth();

                    // Check angle to detect if camera is directly at the point
                    float x = 0;
                    // Only bearings within 45 degrees of north land on screen. Ignoring spot width
                    // and taking width W, bearings 0..45 give x from W/2 to W. For 315..360,
                    // positionX runs 3.5W to 4W, so x runs 0 to W/2. All other bearings go to 9W,
                    // off the right edge.
                    if (bearingToPoint <= 45) {
                        // Move right to displayObject from middle
                        x = (float) (screenWidth / 2 + positionX);
                    } else if (bearingToPoint >= 315) {
                        // Move left to displayObject from middle
                        x = (float) (screenWidth / 2 - (screenWidth * 4 - positionX));
                    } else {
                        // Place object out of display
                        x = (float) (screenWidth * 9);
                    }
                    float y;
                    // Labels start 600 px above the bottom when the up button shows and 400 px
                    // otherwise; vertical then lifts each later on-screen label.
                    if(upShow)
                         y = (float) (screenHeight - 600) ;
                    else
                        y = (float) (screenHeight - 400) ;

                    y= y + vertical;
                    // After a click, the stored pos replaces the base height but keeps the
                    // stacking offset; both click branches compute the same value.
                    if(upClick)
                        y = (float) screenHeight - pos + vertical;

                    if(downClick)
                        y = (float) screenHeight - pos + vertical;

                    insertPoint.getChildAt(i).setX(x-insertPoint.getChildAt(i).getWidth()/2);
                    insertPoint.getChildAt(i).setY(y);
                    insertPoint.getChildAt(i).setVisibility(View.VISIBLE);

                    // Only labels landing inside the screen width raise the next one by 150 px, so
                    // off-screen places leave no gap in the stack.
                    if (x > 0.0 && x < screenWidth) {
                        vertical = vertical - 150;
                        size++;
                    }

                }
            }else
                insertPoint.getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void setOffset(float o) {
        OFFSET = o; // Set offset
    }

    public void updateCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
        invalidate();
    }

    public void updateFilter(LinearLayout insertPoint, List<PlacesModel> mPlaceModelList, int showDist, boolean useOrientation)
    {
        this.mPlaceModelList=mPlaceModelList;
        this.insertPoint=insertPoint;
        this.showDist=showDist;
        this.useOrientation=useOrientation;
        invalidate();
    }
    // Haversine distance with a mean earth radius of 6371 km
    protected double distInMetres(double lat1, double lng1, double lat2,
                                  double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        // The atan2 term doubled is the central angle, which is then scaled by the radius in
        // metres; a latitude step of 0.01 degrees gives about 1112 m.
        return Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 2 * 6371 * 1000;
    }

    protected static double bearing(double lat1, double lon1, double lat2,
                                    double lon2) {
        double longitude1 = lon1;
        double longitude2 = lon2;
        double latitude1 = Math.toRadians(lat1);
        double latitude2 = Math.toRadians(lat2);
        double longDiff = Math.toRadians(longitude2 - longitude1);
        double y = Math.sin(longDiff) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2)
                - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);
        // atan2 gives -180..180 clockwise from north, and +360 then % 360 maps that to 0..360. For
        // example, a point due east on the equator gives y > 0 and x = 0, hence 90.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

}
