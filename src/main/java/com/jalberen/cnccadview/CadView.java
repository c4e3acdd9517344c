package com.jalberen.cnccadview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CadView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "ContentValues";

    public enum HitType {none, point, line, arc, circle, any }
    public enum CadTextAlign  {Left,Center,Right}

    ArrayList<OnSelectedListener> selectedListeners = new ArrayList<OnSelectedListener>();
    ArrayList<OnClickXYListener> clickListeners = new ArrayList<OnClickXYListener>();

    public void setOnSelectedListener(OnSelectedListener listener) {
        selectedListeners.add(listener);
    }

    public void setOnClickXYListener(OnClickXYListener listener) {
        clickListeners.add(listener);
    }

    public static interface OnSelectedListener {
        void onSelectedClick(CadObject co);
    }

    public static interface OnClickXYListener {
        void onClickXY(double cadX, double cadY);
    }


    public enum CadObjectType {Point,Line,Arc,Circle,Ellipse, Arrow, Spline, SingleArrow, DoubleArrow, DimensionParallellLinear,DimensionLinearAngle,DimensionRadial,DimensionRadius,DimensionAngularLines , DimensionLeader, Text}
    public ArrayList<CadObject> ObjectList = new ArrayList<>();
    public ArrayList<CadObject> PointList = new ArrayList<>();
    public double Zoom = 1.0;
    private float mBasex = 0.0f;
    private float mBasey = 0.0f;
    private float mZoomCenterx = 0.0f;
    private float mZoomCentery = 0.0f;
    public double panX = 0;
    public double panY = 0;
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private double canvasScale = 1;

    private float canvasPanX = 1;
    private float canvasPanY = 1;
    private Context context;


    private float _clickX  = 0;
    private float _clickY = 0;

    public float getclickX() {return _clickX;}
    public float getclickY() {return _clickY;}


    public static class KeyValue {
        public String key;
        public String value;
        public KeyValue(String Key, String Value) {
            this.key = Key; this.value =Value;
        }
    }


    public Bitmap getBitmap() {

        // Draw bitmap
        Rect bounds = new Rect(0, 0, canvasWidth, canvasHeight);
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint rect_paint = new Paint();
        rect_paint.setStyle(Paint.Style.FILL);
        rect_paint.setColor(Color.WHITE);
        rect_paint.setAlpha(255);
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, rect_paint);
        Draw(canvas);
        return bitmap;
    }

    static void saveDrawable(ImageView v, String path, String filename) throws FileNotFoundException {
        Drawable drawable = v.getDrawable();
        // Obtain bounds
        Rect bounds = drawable.getBounds();

        // Draw bitmap
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        OutputStream fOut = null;
        try {
            File file = new File(path); // the File to save to
            file.mkdir();
            fOut = new FileOutputStream(path + "/" + filename);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                }

            }
        }
    }
    public CadView(Context context) {
        super(context);
        this.context = context;
    }

    public CadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        setDrawingCacheEnabled(true);
        this.context = context;
    }

    private boolean moved = false;
    private boolean twofinger = false;
    private HitType hitType = HitType.any;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        final int action = MotionEventCompat.getActionMasked(ev);
        final int index = ev.getActionIndex();
        int pointerId = ev.getPointerId(index);

        Log.d(TAG, "onTouchEvent: PointerID: " + pointerId );
        Log.d(TAG, "onTouchEvent: PointerIndex: " + index );
        Log.d(TAG, "onTouchEvent: Twofinger: " + twofinger );
        Log.d(TAG, "onTouchEvent: Event:" + ev);

        boolean ret = mScaleDetector.onTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                ret = true;
                moved = false;
                if (!twofinger) {
                    mBasex = ev.getX();
                    mBasey = ev.getY();
                }
            }
            break;
            case MotionEvent.ACTION_UP: {


                ret = true;
                twofinger = false;
                if (!moved) {
                    double wX = Screen2Coord(ev.getX()-canvasWidth/2,canvasPanX,canvasScale);
                    double wY = Screen2Coord(-(ev.getY()-canvasHeight/2),canvasPanY,canvasScale);
                    _clickX  = (float) wX;
                    _clickY  = (float) wY;

                    CadObject _selectedObject;

                    switch(hitType) {

                        case any:
                            _selectedObject = CheckAnyHit(wX, wY);
                           if (_selectedObject!=null) {
                               SelectNone();
                               _selectedObject.Selected = true;
                               for (OnSelectedListener listener : selectedListeners) {
                                   listener.onSelectedClick(_selectedObject);
                               }
                           }
                           break;
                        case point:
                            _selectedObject = CheckPointHit(wX, wY);
                            if (_selectedObject!=null) {
                                SelectNone();
                                _selectedObject.Selected = true;
                                for (OnSelectedListener listener : selectedListeners) {
                                    listener.onSelectedClick(_selectedObject);
                                }
                            }
                            break;
                        case line:
                            _selectedObject = CheckLineHit(wX, wY);
                            if (_selectedObject!=null) {
                                SelectNone();
                                _selectedObject.Selected = true;
                                for (OnSelectedListener listener : selectedListeners) {
                                    listener.onSelectedClick(_selectedObject);
                                }
                            }
                            break;
                        case arc:
                            _selectedObject = CheckArcHit(wX, wY);
                            if (_selectedObject!=null) {
                                SelectNone();
                                _selectedObject.Selected = true;
                                for (OnSelectedListener listener : selectedListeners) {
                                    listener.onSelectedClick(_selectedObject);
                                }
                            }
                            break;

                    }

                    for (OnClickXYListener listener : clickListeners) {
                        listener.onClickXY(wX,wY);
                    }
                }
                invalidate();
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
                if (index == 1 || pointerId ==1) {
                    twofinger = false;
                }
                break;


            case MotionEvent.ACTION_POINTER_DOWN: {
                if ((index == 1 || pointerId ==1) ) {
                    twofinger = true;
                }

                final float tmpx = ev.getX();
                final float tmpy = ev.getY();

                PointF p = CadMath.MidPoint(tmpx, tmpy, mBasex, mBasey);
                mZoomCenterx = p.x;
                mZoomCentery = p.y;


            }
            break;
            case MotionEvent.ACTION_MOVE: {


                if (!twofinger) {
                    float tmpx1 = ev.getX() - mBasex;
                    float tmpy1 = ev.getY() - mBasey;
                    panX += tmpx1;
                    panY -= tmpy1;
                    mBasex = ev.getX();
                    mBasey = ev.getY();
                    invalidate();

                    if (Math.abs(tmpx1) > 10 || Math.abs(tmpy1) > 10)
                        moved = true;

                }


            }
            break;

            default:
                // Do Nothing
                break;
        }
        invalidate();
        return ret;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        this.Zoom *= detector.getScaleFactor();
        this.panX = panX * detector.getScaleFactor();
        this.panY= panY * detector.getScaleFactor();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        invalidate();
    }

    private ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(getContext(), this);


    public float DpToPx(double dpSize) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dpSize, metrics);
    }

    public static Paint pRed() {
        Paint pRed = new Paint();
        pRed.setAntiAlias(true);
        pRed.setColor(Color.RED);
        pRed.setStyle(Paint.Style.STROKE);
        pRed.setStrokeWidth(5f);

        return pRed;
    }

    public static Paint pYellow() {
        Paint pYellow = new Paint();
        pYellow.setAntiAlias(true);
        pYellow.setColor(Color.YELLOW);
        pYellow.setStyle(Paint.Style.STROKE);
        pYellow.setStrokeWidth(5f);

        return pYellow;
    }

    public static Paint pMagenta() {
        Paint pMagenta = new Paint();
        pMagenta.setAntiAlias(true);
        pMagenta.setColor(Color.MAGENTA);
        pMagenta.setStyle(Paint.Style.STROKE);
        pMagenta.setStrokeWidth(5f);

        return pMagenta;
    }


    public static Paint pGreen() {
        Paint pGreen = new Paint();
        pGreen.setAntiAlias(true);
        pGreen.setColor(Color.GREEN);
        pGreen.setStyle(Paint.Style.STROKE);
        pGreen.setStrokeWidth(5f);

        return pGreen;
    }

    public static Paint pBlack() {
        Paint pBlack = new Paint();
        pBlack.setAntiAlias(true);
        pBlack.setColor(Color.BLACK);
        pBlack.setStyle(Paint.Style.STROKE);
        pBlack.setStrokeWidth(5f);

        return pBlack;
    }


    public static Paint pBlackCenter() {
        Paint pBlack = new Paint();
        pBlack.setAntiAlias(true);
        pBlack.setColor(Color.BLACK);
        pBlack.setStyle(Paint.Style.STROKE);
        pBlack.setPathEffect(new DashPathEffect(new float[]{30, 10, 5, 10}, 0));
        pBlack.setStrokeWidth(3f);


        return pBlack;
    }

    public static Paint pBlackHidden() {
        Paint pBlack = new Paint();
        pBlack.setAntiAlias(true);
        pBlack.setColor(Color.RED);
        pBlack.setStyle(Paint.Style.STROKE);
        pBlack.setPathEffect(new DashPathEffect(new float[]{30, 10, 5, 10}, 0));
        pBlack.setStrokeWidth(3f);
        return pBlack;
    }

    public static Paint pRedFill() {
        Paint pRedFill = new Paint();
        pRedFill.setAntiAlias(true);
        pRedFill.setColor(Color.RED);
        pRedFill.setStyle(Paint.Style.FILL_AND_STROKE);
        pRedFill.setStrokeWidth(5f);

        return pRedFill;
    }

    public static Paint pRedGradient() {
        float stopsGradient[] = {0,0.5f,1};
        int colorsGradient[] = {Color.RED, Color.RED,Color.RED};

        RadialGradient radialGradient = new RadialGradient(0,0, 10, colorsGradient, stopsGradient, Shader.TileMode.CLAMP);
        Paint pRedGradient = new Paint();

        pRedGradient.setAntiAlias(true);
        pRedGradient.setDither(true);

        pRedGradient.setShader(radialGradient);

        return pRedGradient;
    }

    public static Paint pRedFillNS() {
        Paint pRedFill = new Paint();
        pRedFill.setAntiAlias(true);
        pRedFill.setColor(Color.RED);
        pRedFill.setStyle(Paint.Style.FILL);
        pRedFill.setStrokeWidth(5f);
        return pRedFill;


    }


    public static Paint pBlue() {
        Paint pBlue = new Paint();
        pBlue.setAntiAlias(true);
        pBlue.setColor(Color.BLUE);
        pBlue.setStyle(Paint.Style.STROKE);
        pBlue.setStrokeWidth(5f);


        return pBlue;

    }


    public static Paint pBlueFill() {
        Paint pBlueFill = new Paint();
        pBlueFill.setAntiAlias(true);
        pBlueFill.setColor(Color.BLUE);
        pBlueFill.setStyle(Paint.Style.FILL_AND_STROKE);
        pBlueFill.setStrokeWidth(5f);

        return pBlueFill;
    }


    public static Paint pOrange() {
        Paint pOrange = new Paint();
        pOrange.setAntiAlias(true);
        pOrange.setColor(Color.argb(255, 255, 165, 0));
        pOrange.setStyle(Paint.Style.STROKE);
        pOrange.setStrokeWidth(5f);

        return pOrange;
    }


    public static Paint pSilver() {
        Paint pSilver = new Paint();
        pSilver.setAntiAlias(true);
        pSilver.setColor(Color.argb(255, 200, 200, 200));
        pSilver.setStyle(Paint.Style.STROKE);
        pSilver.setStrokeWidth(5f);
        return pSilver;
    }


    private void DrawSingleArrow(Canvas canvas, float pX, float pY, Double Scale, int w, int h,  CadMath.LineObject lo1, Paint paint) {

        DrawSingleArrow(canvas, pX,  pY,  Scale, w,   h,  (float)lo1.getX1(),  (float)lo1.getY1(), (float)lo1.getX2(),  (float)lo1.getY2(),  paint);

    }





    private void DrawSingleArrow(Canvas canvas, float pX, float pY,Double Scale, int w, int h, float x1, float y1, float  x2, float  y2, Paint paint) {
        double pax1 = Coord2Screen(x1, pX,  Scale) + w/2;
        double pay1 = -(Coord2Screen(y1, pY,  Scale) - h /2);
        double pax2 = Coord2Screen(x2, pX,  Scale) + w/2;
        double pay2 = -(Coord2Screen(y2, pY,  Scale) - h /2);

        canvas.drawLine((float)pax1,(float)pay1,(float)pax2,(float)pay2, paint);

        CadMath.LineObject lo3;
        CadMath.LineObject lo4;

        double ang2 = CadMath.LineAngle(pax2,pay2,pax1,pay1);
        lo3 = CadMath.LinPolar(pax2,pay2,ang2+10,DpToPx(12));
        lo4 = CadMath.LinPolar(pax2,pay2,ang2-10,DpToPx(12));

        canvas.drawLine((float)pax2,(float)pay2,(float)lo3.getX2(),(float)lo3.getY2(), paint);
        canvas.drawLine((float)pax2,(float)pay2,(float)lo4.getX2(),(float)lo4.getY2(), paint);
        canvas.drawLine((float)lo3.getX2(),(float)lo3.getY2(),(float)lo4.getX2(),(float)lo4.getY2(), paint);

    }


    private void DrawDoubleArrow(Canvas canvas, float pX, float pY, Double Scale, int w, int h,  CadMath.LineObject lo1, Paint paint) {
        DrawDoubleArrow( canvas,  pX,  pY,Scale,  w,   h,  (float)lo1.getX1(),  (float)lo1.getY1(), (float)lo1.getX2(),  (float)lo1.getY2(),  paint);
    }

    private void DrawDoubleArrow(Canvas canvas, float pX, float pY,Double Scale, int w, int h, float x1, float y1, float  x2, float  y2, Paint paint) {
        double pax1 = Coord2Screen(x1, pX,  Scale) + w/2;
        double pay1 = -(Coord2Screen(y1, pY,  Scale) - h /2);
        double pax2 = Coord2Screen(x2, pX,  Scale) + w/2;
        double pay2 = -(Coord2Screen(y2, pY,  Scale) - h /2);

        canvas.drawLine((float)pax1,(float)pay1,(float)pax2,(float)pay2, paint);

        CadMath.LineObject lo1;
        CadMath.LineObject lo2;
        CadMath.LineObject lo3;
        CadMath.LineObject lo4;

        double ang = CadMath.LineAngle(pax1,pay1,pax2,pay2);
        double ang2 = CadMath.LineAngle(pax2,pay2,pax1,pay1);
        lo1 = CadMath.LinPolar(pax1,pay1,ang+10,DpToPx(12));
        lo2 = CadMath.LinPolar(pax1,pay1,ang-10,DpToPx(12));
        lo3 = CadMath.LinPolar(pax2,pay2,ang2+10,DpToPx(12));
        lo4 = CadMath.LinPolar(pax2,pay2,ang2-10,DpToPx(12));

        canvas.drawLine((float)pax1,(float)pay1,(float)lo1.getX2(),(float)lo1.getY2(), paint);
        canvas.drawLine((float)pax1,(float)pay1,(float)lo2.getX2(),(float)lo2.getY2(), paint);
        canvas.drawLine((float)lo1.getX2(),(float)lo1.getY2(),(float)lo2.getX2(),(float)lo2.getY2(), paint);

        canvas.drawLine((float)pax2,(float)pay2,(float)lo3.getX2(),(float)lo3.getY2(), paint);
        canvas.drawLine((float)pax2,(float)pay2,(float)lo4.getX2(),(float)lo4.getY2(), paint);
        canvas.drawLine((float)lo3.getX2(),(float)lo3.getY2(),(float)lo4.getX2(),(float)lo4.getY2(), paint);

    }




    private void DrawText(Canvas canvas, float pX, float pY,Double Scale, int w, int h, String Text , float x1, float y1, float Angle, double TextSize,  Paint.Align align, Paint paint) {

        paint.setTextAlign(align);
        if (Angle!=0) {
            double tx1 = Coord2Screen(x1, pX, Scale) + w / 2;
            double ty1 = -(Coord2Screen(y1, pY, Scale) - h / 2);
            paint.setTextSize(DpToPx((int) TextSize));
            canvas.save();
            canvas.rotate(-Angle, (float) tx1, (float) ty1);
            canvas.drawText(Text, (float) tx1, (float) ty1, paint);
            canvas.restore();

        } else {
            double tx1 = Coord2Screen(x1, pX, Scale) + w / 2;
            double ty1 = -(Coord2Screen(y1, pY, Scale) - h / 2);
            paint.setTextSize(DpToPx((int) TextSize));
            canvas.drawText(Text, (float) tx1, (float) ty1, paint);

        }



    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Draw(canvas);

    }

    private void DrawLine(Canvas canvas, double x1, double y1, double x2, double y2, Paint paint, float pX, float pY, double Scale, int w, int h) {
        double xx1 = Coord2Screen(x1, pX, Scale) + w / 2;
        double yy1 = -(Coord2Screen(y1, pY, Scale) - h / 2);
        double xx2 = Coord2Screen(x2, pX, Scale) + w / 2;
        double yy2 = -(Coord2Screen(y2, pY, Scale) - h / 2);
        RectF xy = ClipLine(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), xx1, yy1, xx2, yy2);
        if (xy != null)
            canvas.drawLine(xy.left, xy.top, xy.right, xy.bottom, paint);
    }

    private void DrawSpline(Canvas canvas, CadObject o, Paint paint, float pX, float pY, double Scale, int w, int h) {
        int flag = o.Flags;
        // the spline degree is kept in Angle
        int degree = (int) o.Angle;

        List<RationalBSplinePoint> wpoints = new ArrayList<>();
        for (PointD cp : o.cp)
            wpoints.add(new RationalBSplinePoint(cp, 1.0));

        List<PointD> points = Nurbs2.NurbSplineToLines(wpoints, degree, o.knots, 0.0, 0.1);

        PointD firstp = new PointD();
        PointD oldp = new PointD();
        boolean first = true;
        for (PointD p : points) {
            if (first) {
                oldp = p;
                firstp = p;
                first = false;
                continue;
            }
            DrawLine(canvas, oldp.X, oldp.Y, p.X, p.Y, paint, pX, pY, Scale, w, h);
            oldp = p;
        }

        // bit 1 of Flags closes the spline
        if ((flag & 1) == 1)
            DrawLine(canvas, oldp.X, oldp.Y, firstp.X, firstp.Y, paint, pX, pY, Scale, w, h);
    }

    private void DrawLine(Canvas canvas, CadObject o, Paint paint, float pX, float pY, double Scale, int w, int h) {
        DrawLine(canvas, o.X1, o.Y1, o.X2, o.Y2, paint, pX, pY, Scale, w, h);
    }

    private void DrawLine(Canvas canvas, CadMath.LineObject lo, Paint paint, float pX, float pY, double Scale, int w, int h) {
        DrawLine(canvas, lo.getX1(), lo.getY1(), lo.getX2(), lo.getY2(), paint, pX, pY, Scale, w, h);
    }

    private void DrawArc(Canvas canvas, CadObject o, Paint paint, float pX, float pY, double Scale, int w, int h) {
        double cx2 = Coord2Screen(o.CX, pX, Scale) + w / 2;
        double cy2 = -(Coord2Screen(o.CY, pY, Scale) - h / 2);
        double rrr = Coord2Screen(o.R, 0, Scale);

        if (o.Selected)
            paint.setStrokeWidth(DpToPx(5));

        float startAngle = o.StartAngle();
        float endAngle = o.EndAngle();
        float spanAngle;

        if (o.Dir == 0) {
            if (startAngle > endAngle)
                endAngle += 360;
            spanAngle = endAngle - startAngle;
        } else {
            if (endAngle > startAngle)
                startAngle += 360;
            float invspan = startAngle - endAngle;
            spanAngle = -invspan;
        }

        if (Math.abs(spanAngle) == 0)
            spanAngle = 360;

        // canvas angles run clockwise, so both are negated
        canvas.drawArc(new RectF((float) (cx2 - rrr), (float) (cy2 - rrr), (float) (cx2 + rrr), (float) (cy2 + rrr)),
                -startAngle, -spanAngle, false, paint);
    }

    // Cohen-Sutherland outcode of a point against the rectangle w
    private static int CompOutCode(Rect w, double x, double y) {
        final int clTop = 1;
        final int clBottom = 2;
        final int clRight = 4;
        final int clLeft = 8;

        int code = 0;
        if (y > w.bottom)
            code = clTop;
        else if (y < w.top)
            code = clBottom;

        if (x > w.right)
            code |= clRight;
        else if (x < w.left)
            code |= clLeft;

        return code;
    }

    // Clips a line to the rectangle w; returns null when nothing of it is inside
    private static RectF ClipLine(Rect w, double x0, double y0, double x1, double y1) {
        final int clTop = 1;
        final int clBottom = 2;
        final int clRight = 4;

        int outcode0 = CompOutCode(w, x0, y0);
        int outcode1 = CompOutCode(w, x1, y1);

        while (outcode0 != 0 || outcode1 != 0) {
            if ((outcode0 & outcode1) > 0)
                return null;

            int outcodeOut = (outcode0 > 0) ? outcode0 : outcode1;
            double x;
            double y;

            if ((outcodeOut & clTop) > 0) {
                x = x0 + (x1 - x0) * (w.bottom - y0) / (y1 - y0);
                y = w.height();
            } else if ((outcodeOut & clBottom) > 0) {
                x = x0 + (x1 - x0) * (w.top - y0) / (y1 - y0);
                y = w.top;
            } else if ((outcodeOut & clRight) > 0) {
                y = y0 + (y1 - y0) * (w.right - x0) / (x1 - x0);
                x = w.right;
            } else {
                y = y0 + (y1 - y0) * (w.left - x0) / (x1 - x0);
                x = w.left;
            }

            if (outcodeOut == outcode0) {
                x0 = x;
                y0 = y;
                outcode0 = CompOutCode(w, x0, y0);
            } else {
                x1 = x;
                y1 = y;
                outcode1 = CompOutCode(w, x1, y1);
            }
        }

        return new RectF((float) x0, (float) y0, (float) x1, (float) y1);
    }

    // Angle step in degrees so that the chords stay within distToEdge of the arc
    double GetLinearizedArcAngleIncrement(double arcRadius, double distToEdge) {
        double c = arcRadius + distToEdge;
        double v = Math.sqrt(c * c - arcRadius * arcRadius) / c;
        return Math.asin(v) * 2 / Math.PI * 180;
    }

    protected void Draw(Canvas canvas) {

        canvasWidth = canvas.getWidth();
        canvasHeight =canvas.getHeight();

        CadObject o;
        Paint paint;
        if (ObjectList != null) {


            paint = new Paint();
            int w = canvas.getWidth();
            int h = canvas.getHeight();


            float minX = 999999;
            float maxX = -999999;
            float minY = 999999;
            float maxY = -999999;


            Iterator<CadObject> it = ObjectList.iterator();
            while (it.hasNext()) {
                o = it.next();
                if (o.Visible)
                    switch (o.Typ) {
                        case Point:
                            if (o.X1 > maxX) maxX = o.X1;
                            if (o.Y1 > maxY) maxY = o.Y1;
                            if (o.X1 < minX) minX = o.X1;
                            if (o.Y1 < minY) minY = o.Y1;
                            break;
                        case Line:
                            if (o.X1 > maxX) maxX = o.X1;
                            if (o.X2 > maxX) maxX = o.X2;
                            if (o.Y1 > maxY) maxY = o.Y1;
                            if (o.Y2 > maxY) maxY = o.Y2;
                            if (o.X1 < minX) minX = o.X1;
                            if (o.X2 < minX) minX = o.X2;
                            if (o.Y1 < minY) minY = o.Y1;
                            if (o.Y2 < minY) minY = o.Y2;
                            break;
                        case Circle:
                            if (o.CX + o.R > maxX) maxX = o.CX;
                            if (o.CY > maxY) maxY = o.CY;
                            if (o.CX < minX) minX = o.CX;
                            if (o.CY < minY) minY = o.CY;

                            if (o.CX + o.R > maxX) maxX = o.CX + o.R;
                            if (o.CY + o.R > maxY) maxY = o.CY + o.R;
                            if (o.CX + o.R < minX) minX = o.CX + o.R;
                            if (o.CY + o.R < minY) minY = o.CY + o.R;
                            if (o.CX - o.R > maxX) maxX = o.CX - o.R;
                            if (o.CY - o.R > maxY) maxY = o.CY - o.R;
                            if (o.CX - o.R < minX) minX = o.CX - o.R;
                            if (o.CY - o.R < minY) minY = o.CY - o.R;
                            break;


                    }


            }


            double viewX = maxX - minX;
            double viewY = maxY - minY;

            double skalaX = Math.abs(viewX) / w;
            double skalaY = Math.abs(viewY) / h;

            double Scale;

            if (skalaX > skalaY)
                Scale = skalaX;
            else
                Scale = skalaY;

            Scale = Scale * 1.1;

            if (Zoom > 0.0)
                Scale = Scale / Zoom;


            canvasScale = Scale;
            float pX = -CadMath.MidPoint(minX, minY, maxX, maxY).x / (float) Scale;
            float pY = -CadMath.MidPoint(minX, minY, maxX, maxY).y / (float) Scale;

            pX+= panX;
            pY+= panY;

            canvasPanX = pX;
            canvasPanY = pY;

            paint = pSilver();
            paint.setStrokeWidth(DpToPx(2));

            DrawLineU(canvas, 0, 0, 0, pSilver(), (double) w, (double) h, (double) pX, (double) pY, Scale);
            DrawLineU(canvas, 0, 0, 90, pSilver(), (double) w, (double) h, (double) pX, (double) pY, Scale);

            // rita grid

            double max= 0  ;
            double v = Math.abs(Screen2Coord(0 - w / 2, pX, Scale));
            if(v>max) max= v;
            v = Math.abs(Screen2Coord(w - w / 2, pX, Scale));
            if(v>max) max= v;
            v = Math.abs(Screen2Coord(0 - h / 2, pY, Scale));
            if(v>max) max= v;
            v = Math.abs(Screen2Coord(0 - h / 2, pY, Scale));
            if(v>max) max= v;

            double iinc = max/10.00;
            double oldi = -1;
            paint = pSilver();
            paint.setStrokeWidth(DpToPx(2));


            for (double i = 0; i < max; i= i+iinc) {
                if ((int) Coord2Screen(i, pY, Scale) != (int) oldi) {
                    canvas.drawLine(-5 * (float) Scale, (float)i, 5 * (float) Scale, (float) i, paint);
                    canvas.drawLine((float)i,-5 * (float) Scale,(float)i,5 * (float) Scale, paint);

                    canvas.drawLine(-5 * (float) Scale, (float)-i, 5 * (float) Scale, (float)-i, paint);
                    canvas.drawLine((float)-i,-5 * (float) Scale,(float)-i,5 * (float) Scale, paint);
                    oldi = Coord2Screen(i, pY, Scale);
                }

            }



                // rita entiteter.
                it = ObjectList.iterator();
                while (it.hasNext()) {
                    o = it.next();

                    if (o.Visible) {

                        paint = o.Color;

                        if (paint == null)
                            paint = pBlack();

                        if (o.Selected)
                            paint.setStrokeWidth(DpToPx(5));
                        else
                            paint.setStrokeWidth(DpToPx(2));

                        switch (o.Typ) {
                            case Point: {

                                double px1 = Coord2Screen(o.X1, pX, Scale) + w / 2;
                                double py1 = -(Coord2Screen(o.Y1, pY, Scale) - h / 2);
                                if (o.Selected) {
                                    paint.setStrokeWidth(DpToPx(1));
                                    canvas.drawCircle((float)px1,(float)py1, DpToPx(10), pRedGradient());
                                    paint.setStrokeWidth(DpToPx(5));
                                }

                                canvas.drawLine((float) px1 - DpToPx(5), (float) py1, (float) px1 + DpToPx(5), (float) py1, paint);
                                canvas.drawLine((float) px1, (float) py1 - DpToPx(5), (float) px1, (float) py1 + DpToPx(5), paint);

                            }
                            break;
                            case Line:
                                double xx1 = Coord2Screen(o.X1, pX, Scale) + w / 2;
                                double yy1 = -(Coord2Screen(o.Y1, pY, Scale) - h / 2);
                                double xx2 = Coord2Screen(o.X2, pX, Scale) + w / 2;
                                double yy2 = -(Coord2Screen(o.Y2, pY, Scale) - h / 2);
                                RectF xy = ClipLine(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), xx1, yy1, xx2, yy2);
                                if (xy != null)
                                    canvas.drawLine(xy.left, xy.top, xy.right, xy.bottom, paint);
                                break;

                            case Spline:
                                if (o.Selected)
                                    paint.setStrokeWidth(DpToPx(5));

                                DrawSpline(canvas, o, paint, pX, pY, Scale, w, h);

                                break;
                            case Ellipse:
                                double cx3 = Coord2Screen(o.CX, pX, Scale) + w / 2;
                                double cy3 = -(Coord2Screen(o.CY, pY, Scale) - h / 2);
                                double rr3 = Coord2Screen(o.R, 0, Scale);
                                double rr4 = Coord2Screen(o.R2, 0, Scale);

                               if (o.Selected)
                                    paint.setStrokeWidth(DpToPx(5));

                                canvas.drawOval(new RectF((float)cx3 - (float)rr3, (float)cy3- (float)rr4, (float)cx3+(float)rr3 , (float)cy3 + (float)rr4), paint);


                                break;


                            case Arc:
                                double sa = o.StartAngle();
                                double ea = o.EndAngle();
                                if (ea < sa) ea += 360;

                                double cx1 = Coord2Screen(o.CX, pX, Scale) + w / 2;
                                double cy1 = -(Coord2Screen(o.CY, pY, Scale) - h / 2);
                                double rr = Coord2Screen(o.R, 0, Scale);


                                // screen y grows downward, so the sine is subtracted
                                float oldx = (float) ((Math.cos(Math.PI * sa / 180)) * rr + cx1);
                                float oldy = (float) (cy1 - (Math.sin(Math.PI * sa / 180)) * rr);

                                double incs = GetLinearizedArcAngleIncrement(rr, 2);
                                Log.d(TAG, "Incs/rrs: " + incs + " " + rr);

                                int pcounter = 0;
                                for (double i = sa; i < ea; i = i + incs) {
                                    float x1 = (float) ((Math.cos(Math.PI * i / 180)) * rr + cx1);
                                    float y1 = (float) (cy1 - (Math.sin(Math.PI * i / 180)) * rr);
                                    xy = ClipLine(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), oldx, oldy, x1, y1);
                                    if (xy != null)
                                        if (o.LineStyle[pcounter])
                                            canvas.drawLine(xy.left, xy.top, xy.right, xy.bottom, paint);

                                    oldx = x1;
                                    oldy = y1;
                                    pcounter++;
                                    if (pcounter > o.LineStyle.length - 1)
                                        pcounter = 0;

                                }
                                float x1 = (float) ((Math.cos(Math.PI * ea / 180)) * rr + cx1);
                                float y1 = (float) (cy1 - (Math.sin(Math.PI * ea / 180)) * rr);
                                xy = ClipLine(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), oldx, oldy, x1, y1);
                                if (xy != null)
                                    canvas.drawLine(xy.left, xy.top, xy.right, xy.bottom, paint);

                                break;


                            case Circle:
                                double cx1a = Coord2Screen(o.CX, pX, Scale) + w / 2;
                                double cy1a = -(Coord2Screen(o.CY, pY, Scale) - h / 2);
                                double rr1 = Coord2Screen(o.R, 0, Scale);
                                float oldx1 = (float) (cx1a + rr1);
                                float oldy1 = (float) cy1a;
                                x1 = (float) (cx1a + rr1);
                                y1 = (float) cy1a;


                                 incs = GetLinearizedArcAngleIncrement(rr1,0.1);
                                Log.d(TAG, "Incs/rrs: " + incs + " " + rr1);

                                pcounter = 0;
                                for (double i = 0; i < 360; i = i + incs) {
                                    x1 = (float) ((Math.cos(Math.PI * i / 180)) * rr1 + cx1a);
                                    y1 = (float) ((Math.sin(Math.PI * i / 180)) * rr1 + cy1a);
                                    xy = ClipLine(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), oldx1, oldy1, x1, y1);
                                    if (xy != null)
                                        if (o.LineStyle[pcounter])
                                            canvas.drawLine(xy.left, xy.top, xy.right, xy.bottom, paint);

                                    oldx1 = x1;
                                    oldy1 = y1;
                                    pcounter++;
                                    if (pcounter > o.LineStyle.length - 1)
                                        pcounter = 0;

                                }

                                x1 = (float) ((Math.cos(Math.PI * 0 / 180)) * rr1 + cx1a);
                                y1 = (float) ((Math.sin(Math.PI * 0 / 180)) * rr1 + cy1a);
                                xy = ClipLine(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), oldx1, oldy1, x1, y1);
                                if (xy != null && o.LineStyle[pcounter])
                                    canvas.drawLine(xy.left, xy.top, xy.right, xy.bottom, paint);
                                break;

                            case Arrow:
                                break;
                            case DoubleArrow:
                                DrawDoubleArrow(canvas,pX, pY, Scale, w,  h,  o.X1,  o.Y1 ,  o.X2,  o.Y2  , paint);
                                break;
                            case SingleArrow:
                                DrawSingleArrow(canvas,pX, pY, Scale, w,  h,  o.X1,  o.Y1 ,  o.X2,  o.Y2  , paint);
                                 break;

                            case DimensionParallellLinear:
                                // Hitta linje till linjen (offset pixels)


                                double pang = CadMath.LineAngle(o.X1,o.Y1, o.X2,o.Y2);
                                DrawDoubleArrow(canvas,pX, pY, Scale, w,  h,  o.X1,  o.Y1 ,  o.X2,  o.Y2  , paint  );

                                CadMath.LineObject loofs;
                                if ((pang>=0 && pang<=90) || (pang>=270 && pang<=360)) {
                                    loofs = CadMath.ParallellLine(o.X1, o.Y1, o.X2, o.Y2, DpToPx(4) * Scale);
                                } else
                                {
                                    loofs = CadMath.ParallellLine(o.X1, o.Y1, o.X2, o.Y2, -DpToPx(4) * Scale);
                                }


                                PointF midpoint = CadMath.MidPoint( loofs.getX1(), loofs.getY1(),  loofs.getX2(), loofs.getY2()  );
                                DrawText(canvas,pX, pY, Scale, w,  h, o.Text, midpoint.x, midpoint.y, (float)pang, DpToPx(4), Paint.Align.CENTER ,  paint);

                                break;

                            case DimensionRadius:
                                DrawLine(canvas, o.X3, o.Y3, o.X1, o.Y1, paint, pX, pY, Scale, w, h);
                                DrawSingleArrow(canvas,pX, pY, Scale, w,  h,  o.X2,  o.Y2 ,  o.X3,  o.Y3  , paint );

                                DrawText(canvas, pX, pY, Scale, w, h, o.Text, o.X2, o.Y2, o.Angle, DpToPx(4), Paint.Align.CENTER ,  paint);

                                break;

                            case DimensionRadial:
                                double rang = o.Angle ;
                                CadMath.LineObject lo1 = CadMath.LinPolar(o.X1,o.Y1,o.Angle, o.R);
                                DrawSingleArrow(canvas,pX, pY, Scale, w,  h,  (float)lo1.getX1(),  (float)lo1.getY1(), (float)lo1.getX2(),  (float)lo1.getY2(), paint );

                                CadMath.LineObject rloofs;
                                if ((rang>=0 && rang<=90) || (rang>=270 && rang<=360)) {
                                    rloofs = CadMath.ParallellLine(lo1.getX1(), lo1.getY1(), lo1.getX2(), lo1.getY2(), DpToPx(4) * Scale);
                                } else
                                {
                                    rloofs = CadMath.ParallellLine(lo1.getX1(), lo1.getY1(), lo1.getX2(), lo1.getY2(), -DpToPx(4) * Scale);
                                }

                                PointF rmidpoint = CadMath.MidPoint( rloofs.getX1(), rloofs.getY1(),  rloofs.getX2(), rloofs.getY2()  );
                                DrawText(canvas,pX, pY, Scale, w,  h, o.Text, rmidpoint.x, rmidpoint.y, o.Angle, DpToPx(4), Paint.Align.CENTER ,  paint);

                                break;

                            case DimensionLinearAngle: {
                                double aang = -o.Angle;
                                CadMath.LineLen(o.X2, o.Y2, o.X4, o.Y4);
                                CadMath.LineObject alo1 = CadMath.LinPolar(o.X3, o.Y3, aang, -o.Len1 / 2);
                                CadMath.LineObject alo2 = CadMath.LinPolar(o.X3, o.Y3, aang, o.Len1 / 2);
                                Log.d(TAG, "Draw: Ang: " + aang);

                                DrawDoubleArrow(canvas, pX, pY, Scale, w, h, (float) alo1.getX2(), (float) alo1.getY2(), (float) alo2.getX2(), (float) alo2.getY2(), paint);
                                DrawLine(canvas, o.X1, o.Y1, alo1.getX2(), alo1.getY2(), paint, pX, pY, Scale, w, h);
                                DrawLine(canvas, o.X2, o.Y2, alo2.getX2(), alo2.getY2(), paint, pX, pY, Scale, w, h);
                                DrawText(canvas, pX, pY, Scale, w, h, o.Text, o.X3, o.Y3, o.Angle, DpToPx(4), Paint.Align.CENTER, paint);
                            }
                            break;

                            case DimensionAngularLines:
                                PointF p = CadMath.Lin2LinIntersec(o.X1,o.Y1,o.X2,o.Y2,o.X3,o.Y3,o.X4,o.Y4);

                                if (p!=null)
                                {

                                    double Rdist = CadMath.LineLen(p.x,p.y,o.X5,o.Y5);
                                    double ll1 = CadMath.LineLen(p.x,p.y,o.X1,o.Y1);
                                    double ll2 = CadMath.LineLen(p.x,p.y,o.X2,o.Y2);
                                    double ll3 = CadMath.LineLen(p.x,p.y,o.X3,o.Y3);
                                    double ll4 = CadMath.LineLen(p.x,p.y,o.X4,o.Y4);

                                    PointF p1;
                                    PointF p2;
                                    PointF p3;
                                    PointF p4;

                                    double l1;
                                    double l2;


                                    if (ll1>ll2)
                                    {
                                        p1 = new PointF(o.X1,o.Y1);
                                        p3 = new PointF(o.X2,o.Y2);
                                        l1 = ll1;
                                    }
                                    else
                                    {
                                        p1 = new PointF(o.X2,o.Y2);
                                        p3 = new PointF(o.X1,o.Y1);
                                        l1 = ll2;
                                    }



                                    if (ll3>ll4)
                                    {
                                        p2 = new PointF(o.X3,o.Y3);
                                        p4 = new PointF(o.X4,o.Y4);
                                        l2 = ll3;
                                    }
                                    else
                                    {
                                        p2 = new PointF(o.X4,o.Y4);
                                        p4 = new PointF(o.X3,o.Y3);
                                        l2 = ll4;
                                    }


                                    double ang1 = CadMath.LineAngle(p.x,p.y,p1.x,p1.y);
                                    double ang2 = CadMath.LineAngle(p.x,p.y,p2.x,p2.y);

                                    if (ang1>ang2)
                                        ang1-=360;

                                    double ang3 = ang1+(ang2-ang1)/2;

                                    CadMath.LineObject lo3 = CadMath.LinPolar(p.x,p.y,ang1, Rdist +o.Offset);
                                    CadMath.LineObject lo4 = CadMath.LinPolar(p.x,p.y,ang2, Rdist +o.Offset);
                                    CadMath.LineObject lo5 = CadMath.LinPolar(p.x,p.y,ang3, Rdist +Rdist/4);


                                    if ( (o.Flags & 3)==3) {
                                        lo3 = CadMath.LinPolar(p.x, p.y, ang1, l1 + o.Offset);
                                        lo4 = CadMath.LinPolar(p.x, p.y,ang2, l2 + o.Offset);
                                    }
                                    else
                                    {
                                        if ( (o.Flags & 1)>0) {
                                            lo3 = CadMath.LinPolar(p.x, p.y, ang1, Rdist + o.Offset);
                                            lo4 = CadMath.LinPolar(p.x, p.y,ang2, Rdist+ o.Offset);
                                        }
                                        else
                                        {
                                            if ( (o.Flags & 2)>0) {
                                                lo3 = CadMath.LinPolar(p3.x, p3.y, ang1, Rdist + o.Offset);
                                                lo4 = CadMath.LinPolar(p4.x, p4.y,ang2, Rdist+ o.Offset);
                                            }
                                        }

                                    }



                                    DrawLine(canvas,lo3, paint, pX, pY, Scale, w, h);
                                    DrawLine(canvas,lo4, paint, pX, pY, Scale, w, h);
                                    PointF p5 = CadMath.PtPolar(p.x,p.y,ang1,Rdist);
                                    PointF p6 = CadMath.PtPolar(p.x,p.y,ang2,Rdist);
                                    CadMath.LineObject lo6 = CadMath.LinPolar(p5.x,p5.y,ang1+90,0.01);
                                    CadMath.LineObject lo7 = CadMath.LinPolar(p6.x,p6.y,ang2-90,0.01);
                                    lo6 = CadMath.ReverseLine(lo6);
                                    lo7 = CadMath.ReverseLine(lo7);

                                    DrawArc(canvas, new CadObject(p.x,p.y,(float)Rdist,o.Dir,p1.x,p1.y,p2.x,p2.y,paint),paint,pX,pY, Scale,w,h);
                                    DrawSingleArrow(canvas, pX, pY, Scale, w, h, lo6, paint);
                                    DrawSingleArrow(canvas, pX, pY, Scale, w, h, lo7, paint);

                                    DrawText(canvas, pX, pY, Scale, w, h, o.Text, (float)lo5.getX2() , (float)lo5.getY2(), (float)ang3-90, o.TextSize, o.Align ,  pRedFillNS());

                                }
                                break;

                            case Text:
                                float basex = 0;

                                // each glyph is drawn at the text's place and size, in its colour; the next one
                                // starts past the widest line of this one
                                for (char ch : o.Text.toCharArray()) {

                                    float maxx = 0;

                                    for (CadObject letter : ReadChar(ch)) {
                                        if (letter.X1>maxx) maxx = letter.X1;
                                        if (letter.X2>maxx) maxx = letter.X2;

                                        DrawLine(canvas, o.X1 + (letter.X1 + basex) * o.TextSize, o.Y1 + letter.Y1 * o.TextSize,
                                                o.X1 + (letter.X2 + basex) * o.TextSize, o.Y1 + letter.Y2 * o.TextSize, paint, pX, pY, Scale, w, h);
                                    }
                                    basex += (0.3+maxx);


                                }

                                break;

                        }
                    }

                }



              // Punkter
            Iterator<CadObject> it4 = PointList.iterator();
            while (it4.hasNext()) {
                CadObject p = it4.next();

                paint = p.Color;

                if (paint == null)
                    paint = pBlack();

                if (p.Selected)
                    paint.setStrokeWidth(DpToPx(5));
                else
                    paint.setStrokeWidth(DpToPx(2));


                double px1 = Coord2Screen(p.X1, pX, Scale) + w / 2;
                double py1 = -(Coord2Screen(p.Y1, pY, Scale) - h / 2);
                canvas.drawLine((float) px1 - DpToPx(5), (float) py1, (float) px1 + DpToPx(5), (float) py1, paint);
                canvas.drawLine((float) px1, (float) py1 - DpToPx(5), (float) px1, (float) py1 + DpToPx(5), paint);

            }
            }

    }

    public void SelectNone() {
        Iterator<CadObject> it = ObjectList.iterator();
        CadObject o;
        while (it.hasNext()) {
            o = it.next();
            o.Selected = false;
        }

    }



    public double Coord2Screen(double x, double p,double Scale) {

        return x / Scale + p;
    }

    public double Screen2Coord(double x, double p, double Scale) {

        return x * Scale - p * Scale;
    }

    public void Clear() {
        ObjectList.clear(); // Ta bort

    }

    private void DrawLineU(Canvas canvas, double x1, double y1, double a, Paint paint, Double w,
                           Double h, Double px, Double py, Double scale) {


        double xx1 = Coord2Screen(x1, px, scale)+w/2.0;
        double  yy1 = Coord2Screen(y1, py, scale)-h/2.0 ;


        double xx2 = Coord2Screen(Screen2Coord(0, px, scale), px, scale);
        double xx3 = Coord2Screen(Screen2Coord(w, px, scale), px, scale);
        double yy2 = Coord2Screen(Screen2Coord(0, py, scale), py, scale);
        double yy3 = Coord2Screen(Screen2Coord(-h, py, scale), py, scale);

        canvas.drawLine((float) xx2, (float) -yy1, (float) xx3, (float) -yy1, paint);

        canvas.drawLine((float) xx1, (float) -yy2, (float) xx1, (float) -yy3, paint);

    }


    public void AddArrow(float X1, float Y1, float X2, float Y2, Paint Color) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.Arrow;
        c.X1 = X1;
        c.Y1 = Y1;
        c.X2 = X2;
        c.Y2 = Y2;
        c.Color = Color;

        ObjectList.add(c);
    }


    public void AddDoubleArrow(float X1, float Y1, float X2, float Y2, Paint Color) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.DoubleArrow;
        c.X1 = X1;
        c.Y1 = Y1;
        c.X2 = X2;
        c.Y2 = Y2;
        c.Color = Color;

        ObjectList.add(c);
    }



    public void AddDimensionAlignedLinear(CadObject o) {
        ObjectList.add(o);
    }




    public void AddDimensionAlignedLinear(float X1, float Y1, float X2, float Y2, float X3, float Y3, float X4, float Y4, String text, double textsize, Paint.Align align, double angle, Paint Color) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.DimensionLinearAngle;
        c.X1 = X1;
        c.Y1 = Y1;
        c.X2 = X2;
        c.Y2 = Y2;
        c.X3 = X3;
        c.Y3 = Y3;
        c.X4 = X4;
        c.Y4 = Y4;
        c.Len1 = (float) CadMath.LineLen(X1, Y1, X2, Y2); // the aligned length between the extension lines
        c.Angle = (float)angle;
        c.TextSize = textsize;
        c.Text = text;
        c.Align = align;
        c.Color = Color;

        ObjectList.add(c);
    }



    public void AddDimensionParallellLinear(float X1, float Y1, float X2, float Y2, String text, double textsize, Paint.Align align, double angle, Paint Color) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.DimensionParallellLinear;
        c.X1 = X1;
        c.Y1 = Y1;
        c.X2 = X2;
        c.Y2 = Y2;
        c.Angle = (float)angle;
        c.TextSize = textsize;
        c.Text = text;
        c.Align = align;
        c.Color = Color;
        ObjectList.add(c);
    }


    public void AddDimensionAngularLines(float X1, float Y1, float X2, float Y2,
                                         float X3, float Y3, float X4, float Y4,
                                         float X5, float Y5,
                                         boolean LongStart,
                                         boolean LongEnd,
                                         float extra,
                                         int dir,
                                         String text, double textsize, Paint.Align align, double angle,
                                         Paint Color) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.DimensionAngularLines;
        c.X1 = X1;
        c.Y1 = Y1;
        c.X2 = X2;
        c.Y2 = Y2;
        c.X3 = X3;
        c.Y3 = Y3;
        c.X4 = X4;
        c.Y4 = Y4;
        c.X5 = X5;
        c.Y5 = Y5;
        c.Dir = dir;
        c.Flags = 0;
        c.Offset = extra;
        if (LongStart) c.Flags|=1;
        if (LongEnd) c.Flags|=2;
        c.Angle = (float)angle;
        c.TextSize = textsize;
        c.Text = text;
        c.Align = align;
        c.Color = Color;
        ObjectList.add(c);
    }

    public void AddDimensionRadius(CadObject o) {
        ObjectList.add(o);
    }
    public void AddDimensionRadius(float X1, float Y1, float R, String text,  double textsize, Paint.Align align, double angle, Paint Color) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.DimensionRadius;
        c.X1 = X1;
        c.Y1 = Y1;
        // the arrow runs along angle from the radius' middle, where the text stands, to the arc
        PointF middle = CadMath.PtPolar(X1, Y1, angle, R / 2);
        PointF onArc = CadMath.PtPolar(X1, Y1, angle, R);
        c.X2 = middle.x;
        c.Y2 = middle.y;
        c.X3 = onArc.x;
        c.Y3 = onArc.y;
        c.R = R;
        c.Angle = (float)angle;
        c.TextSize = textsize;
        c.Text = text;
        c.Align = align;
        c.Color = Color;

        ObjectList.add(c);
    }

    public void AddDimensionRadial(float X1, float Y1, float R, String text,  double textsize, Paint.Align align, double angle, Paint Color) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.DimensionRadial;
        c.X1 = X1;
        c.Y1 = Y1;
        c.R = R;
        c.Angle = (float)angle;
        c.TextSize = textsize;
        c.Text = text;
        c.Align = align;
        c.Color = Color;

        ObjectList.add(c);
    }


    public void AddLine(CadObject co) {
        AddLine( co.X1, co.Y1,co.X2, co.Y2, co.Color);
    }

    public void AddLine (float X1, float Y1, float X2, float Y2, Paint Color) {
            CadObject c = new CadObject();
            c.Typ = CadObjectType.Line;
            c.X1 = X1;
            c.Y1 = Y1;
            c.X2 = X2;
            c.Y2 = Y2;
            c.Color = Color;

            ObjectList.add(c);
            GenAutoPoints(c);


    }

    public void AddPoint(CadObject co) {
        AddPoint( co.X1, co.Y1, co.Color);
    }

    public void AddPoint (float X1, float Y1,  Paint Color) {
            CadObject c = new CadObject();
            c.Typ = CadObjectType.Point;
            c.X1 = X1;
            c.Y1 = Y1;
            c.Color = Color;
            ObjectList.add(c);
    }


    public void AddText(CadObject co) {
        AddText(co.X1, co.Y1, co.Text, co.TextSize, co.Align, co.Angle, co.Color);
    }


    public void AddText (float X1, float Y1,  String text, double textsize, Paint.Align align, double angle, Paint Color) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.Text;
        c.X1 = X1;
        c.Y1 = Y1;
        c.Angle = (float)angle;
        c.Align = align;
        c.Text = text;
        c.TextSize = textsize;
        c.Color = Color;
        ObjectList.add(c);
    }



    public void AddCircle(CadObject co) {
        AddCircle( co.CX, co.CY, co.R, co.Color, co.LineStyle);
    }

    public void AddCircle(float CX, float CY, float R) {
        AddCircle(CX,CY,R,pBlack() );
    }

    public static boolean SolidLineStyle[] = {true} ;
    public static boolean CenterLineStyle[] = {false,true,false,true, true,true} ;

    public void AddCircle(float CX, float CY, float R, Paint Color) {
        AddCircle(CX,CY,R, Color != null ? Color : pBlack(), SolidLineStyle );

    }

    public void AddCircle(float CX, float CY, float R, Paint Color, boolean[] lineStyle) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.Circle;
        c.LineStyle = lineStyle;
        c.CX = CX;
        c.CY = CY;
        c.R = R;
        c.Color = Color;
        ObjectList.add(c);
    }



    public void AddEllipse(CadObject eo) {
        AddEllipse( eo.CX, eo.CY, eo.R, eo.R2, eo.Color);
    }

    public void AddEllipse(float CX, float CY, float R, float R2, Paint Color) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.Ellipse;
        c.CX = CX;
        c.CY = CY;
        c.R = R;
        c.R2 = R2;
        c.Color = Color;
        ObjectList.add(c);
    }



    public void AddSpline(CadObject so) {
        ObjectList.add(so);
    }


    public void AddArc(CadObject ao) {
        AddArc(ao.CX, ao.CY,  ao.StartAngle(), ao.EndAngle(), ao.R, ao.Color);

    }

    public void AddArc(float CX, float CY, float SV, float EV, float R, Paint Color) {
        CadObject c = new CadObject();
        c.Typ = CadObjectType.Arc;
        c.CX = CX;
        c.CY = CY;
        c.X1 = (float)CadMath.LinPolar(CX,CY,SV,R).getX2();
        c.Y1 = (float)CadMath.LinPolar(CX,CY,SV,R).getY2();
        c.X2 = (float)CadMath.LinPolar(CX,CY,EV,R).getX2();
        c.Y2 = (float)CadMath.LinPolar(CX,CY,EV,R).getY2();
        if (SV>EV) c.Dir = 1; else c.Dir = 0;
        c.R = R;
        c.Color = Color;
        ObjectList.add(c);
    }


    public static class CadObject implements Parcelable,Serializable {
        public CadObjectType Typ;
        public float X1;
        public float Y1;
        public float X2;
        public float Y2;
        public float CX;
        public float CY;
        public float R;
        public int Dir;
        public Paint Color;
        public float X3;
        public float Y3;
        public float X4;
        public float Y4;
        public float X5;
        public float Y5;
        public float R2;
        public int Flags;

        public float Len1;
        public float Angle;
        public float Offset;
        public float TextAngle;
        public String Text = "";
        public double TextSize = 1.0;
        public Paint.Align Align = Paint.Align.LEFT;



        public String Layer;
        public Boolean Visible = true;
        public String Block;
        public boolean[] LineStyle = SolidLineStyle;

        public List<PointD> cp = new ArrayList<PointD>();
        public List<Double> knots = new ArrayList<>();


        public CadObject () { }

        public CadObject(float X1,float Y1,float X2,float Y2) {

            Typ = CadObjectType.Line;
            this.X1 = X1;this.Y1= Y1;this.X2 = X2;this.Y2 = Y2;
        }

        public CadObject(float CX,float CY,float R, int Dir, float x1,float y1,float x2,float y2,Paint p) {
            Typ = CadObjectType.Arc;
            this.CX = CX;
            this.CY = CY;
            this.R = R;
            this.X1 = x1;
            this.Y1 = y1;
            this.X2 = x2;
            this.Y2 = y2;
            this.Dir = Dir;
            Color = p;
            Selected = false;
        }

        public CadObject(float X1, float Y1, Paint p) {
            Typ = CadObjectType.Point;
            this.X1 = X1;
            this.Y1 = Y1;
            Color = p;
            Selected = false;
        }

        public CadObject(PointF P, Paint p) {
            Typ = CadObjectType.Point;
            this.X1 = P.x;
            this.Y1 = P.y;
            Color = p;
            Selected = false;

        }

        public List<KeyValue> toKeyValueString() {

            List<KeyValue> kplist = new ArrayList<KeyValue>();

            KeyValue kp;
            kp = new KeyValue("Typ",Typ.toString());
            kplist.add(kp);
            kp = new KeyValue("CX",Float.toString(CX));
            kplist.add(kp);
            kp = new KeyValue("CY",Float.toString(CY));
            kplist.add(kp);
            kp = new KeyValue("X1",Float.toString(X1));
            kplist.add(kp);
            kp = new KeyValue("Y1",Float.toString(Y1));
            kplist.add(kp);
            kp = new KeyValue("X2",Float.toString(X2));
            kplist.add(kp);
            kp = new KeyValue("Y2",Float.toString(Y2));
            kplist.add(kp);
            kp = new KeyValue("X3",Float.toString(X3));
            kplist.add(kp);
            kp = new KeyValue("Y3",Float.toString(Y3));
            kplist.add(kp);
            kp = new KeyValue("X4",Float.toString(X4));
            kplist.add(kp);
            kp = new KeyValue("Y4",Float.toString(Y4));
            kplist.add(kp);
            kp = new KeyValue("X5",Float.toString(X5));
            kplist.add(kp);
            kp = new KeyValue("Y5",Float.toString(Y5));
            kplist.add(kp);
            kp = new KeyValue("R",Float.toString(R));
            kplist.add(kp);
            kp = new KeyValue("R2",Float.toString(R2));
            kplist.add(kp);
            kp = new KeyValue("Len1",Float.toString(Len1));
            kplist.add(kp);
            kp = new KeyValue("Angle",Float.toString(Angle));
            kplist.add(kp);
            kp = new KeyValue("TextAngle",Float.toString(TextAngle));
            kplist.add(kp);
            kp = new KeyValue("Text",Text);
            kplist.add(kp);

            return kplist;
        }

        public List<String> toStringList() {



            List<String> strlist = new ArrayList<String>();

            strlist.add("Typ="+Typ.toString());
            strlist.add("CX="+Float.toString(CX));
            strlist.add("CY="+Float.toString(CY));
            strlist.add("X1="+Float.toString(X1));
            strlist.add("Y1="+Float.toString(Y1));
            strlist.add("X2="+Float.toString(X2));
            strlist.add("Y2="+Float.toString(Y2));
            strlist.add("X3="+Float.toString(X3));
            strlist.add("Y3="+Float.toString(Y3));
            strlist.add("X4="+Float.toString(X4));
            strlist.add("Y4="+Float.toString(Y4));
            strlist.add("X5="+Float.toString(X5));
            strlist.add("Y5="+Float.toString(Y5));
            strlist.add("R="+Float.toString(R));
            strlist.add("R2="+Float.toString(R2));
            strlist.add("Len1="+Float.toString(Len1));
            strlist.add("Angle="+Float.toString(Angle));
            strlist.add("TextAngle="+Float.toString(TextAngle));
            strlist.add("Text="+Text);

            return strlist;
        }



        public CadObject(List<String> strlist) {
            for (String s : strlist) {
                String[] parts = s.split("=",2);
                String key = parts[0];
                String value = parts[1];
                if (key.equals("Typ")) {
                    if (value.equals(CadObjectType.Line.toString())) { this.Typ= CadObjectType.Line; }
                    if (value.equals(CadObjectType.Point.toString())) { this.Typ= CadObjectType.Point; }
                    if (value.equals(CadObjectType.Arc.toString()))  { this.Typ= CadObjectType.Arc; }
                    if (value.equals(CadObjectType.Circle.toString()))  { this.Typ= CadObjectType.Circle; }
                    if (value.equals(CadObjectType.Text.toString()))  { this.Typ= CadObjectType.Text; }
                }

                if (key.equals("CX"))  { this.CX= Float.parseFloat(value); }
                if (key.equals("CY"))  { this.CY= Float.parseFloat(value); }
                if (key.equals("X1"))  { this.X1= Float.parseFloat(value); }
                if (key.equals("Y1"))  { this.Y1= Float.parseFloat(value); }
                if (key.equals("X2"))  { this.X2= Float.parseFloat(value); }
                if (key.equals("Y2"))  { this.Y2= Float.parseFloat(value); }
                if (key.equals("X3"))  { this.X3= Float.parseFloat(value); }
                if (key.equals("Y3"))  { this.Y3= Float.parseFloat(value); }
                if (key.equals("X4"))  { this.X4= Float.parseFloat(value); }
                if (key.equals("Y4"))  { this.Y4= Float.parseFloat(value); }
                if (key.equals("X5"))  { this.X5= Float.parseFloat(value); }
                if (key.equals("Y5"))  { this.Y5= Float.parseFloat(value); }
                if (key.equals("R")) { this.R= Float.parseFloat(value); }
                if (key.equals("R2"))  { this.R2= Float.parseFloat(value); }
                if (key.equals("Len1"))  { this.Len1= Float.parseFloat(value); }
                if (key.equals("Angle"))  { this.Angle= Float.parseFloat(value); }
                if (key.equals("TextAngle"))  { this.TextAngle= Float.parseFloat(value); }
                if (key.equals("Text"))  { this.Text= value; }
            }
        }


        public CadObject(Parcel parcel) {
            Typ = CadObjectType.values() [parcel.readInt()];
            this.CX = (float)parcel.readDouble();
            this.CY = (float)parcel.readDouble();
            this.X1 = (float)parcel.readDouble();
            this.Y1 = (float)parcel.readDouble();
            this.X2 = (float)parcel.readDouble();
            this.Y2 = (float)parcel.readDouble();
            this.R = (float)parcel.readDouble();
            this.Dir = parcel.readInt();
            this.Selected = parcel.readByte() != 0;
            Color = pBlack();
        }

        public float StartAngle() {
            return (float)CadMath.LineAngle(CX,CY, X1,Y1);
        }

        public float EndAngle() {
            float res = (float)CadMath.LineAngle(CX,CY, X2,Y2);
            if (Dir==0&&res==0) res = 360;
            return res;
        }


        public static final Parcelable.Creator<CadObject> CREATOR = new Parcelable.Creator<CadObject>() {
            public CadObject createFromParcel(Parcel in) {
                return new CadObject(in);
            }
            public CadObject[] newArray(int size) {
                return new CadObject[size];
            }
        };

        @Override
        public int describeContents() { return 0; }

        public boolean Selected = false;


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(Typ.ordinal());
            dest.writeDouble(this.CX);
            dest.writeDouble(this.CY);
            dest.writeDouble(this.X1);
            dest.writeDouble(this.Y1);
            dest.writeDouble(this.X2);
            dest.writeDouble(this.Y2);
            dest.writeDouble(this.R);
            dest.writeInt(this.Dir);
            dest.writeByte((byte) (Selected ? 1 : 0));
        }

        private String fx(double value) {

            Locale currentLocale = new Locale("EN");

            DecimalFormatSymbols otherSymbols =
                    new DecimalFormatSymbols(currentLocale);

            otherSymbols.setDecimalSeparator('.');

            DecimalFormat df =
                    new DecimalFormat("0.##########", otherSymbols);
            return df.format(value);
        }


        private String fx(double value, int prec) {

            Locale currentLocale = new Locale("EN");

            DecimalFormatSymbols otherSymbols =
                    new DecimalFormatSymbols(currentLocale);

            otherSymbols.setDecimalSeparator('.');

            String frms = "0.";

            for (int i = 0; i < prec; i++)
                frms+="#";
            DecimalFormat df =
                    new DecimalFormat(frms, otherSymbols);
            return df.format(value);
        }

        @Override
        public String toString() {
            String result="";

            switch (Typ) {
                case Arc:{
                    result = "Arc\nCenter X: " + fx(this.CX) + "\nCenter Y: " + fx(this.CY)+  "\nRadius: "  + fx(this.R)+
                            "\nStart X: " + fx(this.X1)+"\nStart Y: " + fx(this.Y1)+"\nEnd X: " + fx(this.X2)+"\nEnd Y: " + fx(this.Y2)+"\n";

                }
                break;

                case Line:
                {
                    result = "Line\nStart X: " + fx(this.X1) + "\nStart Y: " +  fx(this.Y1)+
                            "\nEnd X: " +  fx(this.X2)+"\nEnd Y: " +  fx(this.Y2)+"\n";


                }
                break;
                case Point:
                {
                    result = "Point\n" + "X: " + fx(this.X1)+"\nY: "+ fx(this.Y1) +"\n";
                }
                break;

                case Circle:
                {
                    result = "Circle\n" + "Center X: " + fx(this.CX)+"\nCenter Y: "+ fx(this.CY)+"\nRadius: "+ fx(this.R)+"\n";
                }
                break;

                default:
                    break;

            }
            return result;
        }

        public String toString1() {
            String result="";

            switch (Typ) {
                case Arc:{
                    result = "Arc\nCenter X: " + fx(this.CX) + "\nCenter Y: " + fx(this.CY)+  "\nRadius: "  + fx(this.R);

                }
                break;


                case Arrow:
                case DoubleArrow:
                case DimensionParallellLinear:
                case Line:
                {
                    result = "Line\nStart X: " + fx(this.X1) + "\nStart Y: " +  fx(this.Y1)+
                            "\nEnd X: " +  fx(this.X2)+"\nEnd Y: " +  fx(this.Y2)+"\n";


                }
                break;
                case Point:
                {
                    result = "Point\n" + "X: " + fx(this.X1)+"\nY: "+ fx(this.Y1) +"\n";
                }
                break;

                case Circle:
                {
                    result = "Circle\n" + "Center X: " + fx(this.CX)+"\nCenter Y: "+ fx(this.CY)+"\nRadius: "+ fx(this.R)+"\n";
                }
                break;

                default:
                    break;

            }
            return result;
        }


        public String toString2() {
            String result="";

            switch (Typ) {
                case Arc:{
                    result = "Start X: " + fx(this.X1)+"\nStart Y: " + fx(this.Y1)+"\nEnd X: " + fx(this.X2)+"\nEnd Y: " + fx(this.Y2)+"\n";

                }
                break;


                case Arrow:
                case DoubleArrow:
                case DimensionParallellLinear:
                case Line:
                {

                    Double len = CadMath.LineLen(this.X1,this.Y1 ,this.X2 ,this.Y2);
                    Double ang1 = CadMath.LineAngle(this.X1,this.Y1 ,this.X2 ,this.Y2);
                    Double ang2 = CadMath.LineAngle(this.X2,this.Y2 ,this.X1 ,this.Y1);

                    result ="Length: " + fx(len, 5)+
                            "\nAngle: " + fx(ang1, 3)+'\u00B0'+
                            " (" + fx(ang2, 3) + '\u00B0'+")";
                }
                break;
                case Point:
                {
                    result="";
                }
                break;

                case Circle:
                {
                    double circum = CadMath.CirCircumference(this.R);
                    double area= CadMath.CirArea(this.R);

                    result="Circum.: " + fx(circum, 5)+"\nArea: " + fx(area,5);
                }
                break;

                default:
                    break;

            }
            return result;
        }
    }






    public void AddObject(CadObject co) {
        ObjectList.add(co); // lägg till
    }

    public void AddObjects(List<CadObject> cos) {
        for (CadObject co : cos)
        ObjectList.add(co); // lägg till
    }


    public void DeleteObject(CadObject co) {
        ObjectList.remove(co);
    }


    public String GetDXFString() {

        String s;

        if (ObjectList == null)
            s = "";
        else {

            String result = SaveHeader();

            Iterator<CadObject> it = ObjectList.iterator();
            CadObject o;
            while (it.hasNext()) {
                o = it.next();

                result += SaveObject(o);


            }

            result+= SaveEnd();
            s = result;
        }

        return s;


    }


    public String SaveHeader() {
        String result = "";
        result += "  0\r\n";
        result += "SECTION\r\n";
        result += "  2\r\n";
        result += "HEADER\r\n";
        result += "  9\r\n";
        result += "$ACADVER\r\n";
        result += "  1\r\n";
        result += "AC1009\r\n";
        result += "  9\r\n";
        result += "$INSBASE\r\n";
        result += " 10\r\n";
        result += "0.0\r\n";
        result += " 20\r\n";
        result += "0.0\r\n";
        result += " 30\r\n";
        result += "0.0\r\n";
        result += "  9\r\n";
        result += "$EXTMIN\r\n";
        result += " 10\r\n";
        result += "0\r\n";
        result += " 20\r\n";
        result += "0\r\n";
        result += " 30\r\n";
        result += "0.0\r\n";

        result += "  9\r\n";
        result += "$EXTMAX\r\n";
        result += " 10\r\n";
        result += "100\r\n";
        result += " 20\r\n";
        result += "100\r\n";
        result += " 30\r\n";
        result += "0.0\r\n";

        result += "  9\r\n";
        result += "$LIMMIN\r\n";
        result += " 10\r\n";
        result += "0.0\r\n";
        result += " 20\r\n";
        result += "0.0\r\n";

        result += "  9\r\n";
        result += "$LIMMAX\r\n";
        result += " 10\r\n";
        result += "0.0\r\n";
        result += " 20\r\n";
        result += "0.0\r\n";

        result += "  9\r\n";
        result += "$LUNITS\r\n";
        result += " 70\r\n";
        result += "     2\r\n";

        result += "  9\r\n";
        result += "$LUPREC\r\n";
        result += " 70\r\n";
        result += "     4\r\n";

        result += "  9\r\n";
        result += "$AUNITS\r\n";
        result += " 70\r\n";
        result += "0\r\n";

        result += "  9\r\n";
        result += "$AUPREC\r\n";
        result += " 70\r\n";
        result += "2\r\n";

        result += "  0\r\n";
        result += "ENDSEC\r\n";

        result += "  0\r\n";
        result += "SECTION\r\n";
        result += "  2\r\n";
        result += "ENTITIES\r\n";
        result += "  0\r\n";

        return result;

    }

    public String SaveEnd() {
        String result = "";

        result += "ENDSEC\r\n";
        result += "  0\r\n";
        result += "EOF\r\n"; // last line with CR
        return result;
    }


    public String DXFColor(Paint p) {
        String s;

        int color = p != null ? p.getColor() : Color.BLACK; // drawn black without a paint
        switch (color) {
            case Color.BLACK:
                s = "0";
                break;
            case Color.RED:
                s = "1";
                break;
            case Color.YELLOW:
                s = "2";
                break;
            case Color.GREEN:
                s = "3";
                break;
            case Color.CYAN:
                s = "4";
                break;
            case Color.BLUE:
                s = "5";
                break;
            case Color.MAGENTA:
                s = "6";
                break;
            case Color.WHITE:
                s = "7";
                break;
            case Color.DKGRAY:
                s = "8";
                break;
            case Color.LTGRAY:
                s = "9";
                break;
            default:
                s = "0";
        }
        return s;

    }



    public String SaveObject(CadObject ro) {
        String result = "";
        if (ro.Typ == CadObjectType.Point) {
            result += "POINT\r\n";
            result += "  8\r\n";
            result += "1\r\n";
            result += "  62\r\n";
            result += DXFColor(ro.Color) + "\r\n";
            result += "  10\r\n";
            result += fx(ro.X1) + "\r\n";
            result += "  20\r\n";
            result += fx(ro.Y1) + "\r\n";
            result += "  30\r\n";
            result += "0.0\r\n";
            result += "  0\r\n";
        } else {
            if (ro.Typ == CadObjectType.Line) {
                result += "LINE\r\n";
                result += "  8\r\n";
                result += "1\r\n";
                result += "  62\r\n";
                result += DXFColor(ro.Color) + "\r\n";
                result += "  10\r\n";
                result += fx(ro.X1) + "\r\n";
                result += "  20\r\n";
                result += fx(ro.Y1) + "\r\n";
                result += "  30\r\n";
                result += "0.0\r\n";
                result += "  11\r\n";
                result += fx(ro.X2) + "\r\n";
                result += "  21\r\n";
                result += fx(ro.Y2) + "\r\n";
                result += "  31\r\n";
                result += "0.0\r\n";
                result += "  0\r\n";
            } else {
                if (ro.Typ == CadObjectType.Arc || ro.Typ == CadObjectType.Circle) {
                    result += ro.Typ == CadObjectType.Arc ? "ARC\r\n" : "CIRCLE\r\n";
                    result += "  8\r\n";
                    result += "1\r\n";
                    result += "  62\r\n";
                    result += DXFColor(ro.Color) + "\r\n";
                    result += "  10\r\n";
                    result += fx(ro.CX) + "\r\n";
                    result += "  20\r\n";
                    result += fx(ro.CY) + "\r\n";
                    result += "  30\r\n";
                    result += "0.0\r\n";
                    result += "  40\r\n";
                    result += fx(ro.R) + "\r\n";
                    if (ro.Typ == CadObjectType.Arc) {
                        // as drawn: counterclockwise from the start angle to the end angle
                        result += "  50\r\n";
                        result += fx(ro.StartAngle()) + "\r\n";
                        result += "  51\r\n";
                        result += fx(ro.EndAngle()) + "\r\n";
                    }
                    result += "  0\r\n";
                }
            }
        }

        return result;
    }



    public String fx(double value) {

        Locale currentLocale = new Locale("EN");

        DecimalFormatSymbols otherSymbols =
                new DecimalFormatSymbols(currentLocale);

        otherSymbols.setDecimalSeparator('.');

        DecimalFormat df =
                new DecimalFormat("0.##########", otherSymbols);
        return df.format(value);
    }


    private CadObject CheckPointHit (double x, double y ) {
        CadObject linje = null;
        CadObject ro;
        double storsta = 9999;
        double ll2,  dist;
        dist  = DpToPx(15);

        double dist2  = DpToPx(15);
        dist  = dist * canvasScale;
        dist2  = DpToPx(15) * canvasScale;

        Iterator<CadObject> it = ObjectList.iterator();
        while (it.hasNext()) {
            ro = it.next();
            if (!ro.Selected && ro.Visible)
                if (ro.Typ == CadObjectType.Point) {
                    ll2 = CadMath.LineLen(x,y, ro.X1,ro.Y1);
                    if ((ll2<dist) && (ll2<dist2) && (ll2<storsta))
                    {
                        linje = ro;
                        storsta= ll2;
                    }
                }
        }


        Iterator<CadObject> it4 = PointList.iterator();
        while (it4.hasNext()) {
            ro = it4.next();
            if (!ro.Selected && ro.Visible)
                if (ro.Typ == CadObjectType.Point) {
                    ll2 = CadMath.LineLen(x, y, ro.X1, ro.Y1);
                    if ((ll2 < dist) && (ll2 < dist2) && (ll2 < storsta)) {
                        linje = ro;
                        storsta = ll2;
                    }
                }
        }

        return linje;
    }


    private CadObject CheckLineHit (double x, double y ) {
        CadObject linje = null;
        CadObject ro;
        double storsta = 9999;
        double  ll1, ll2,  ll3,  l2;
        double dist  = DpToPx(5);
        double dist2  = DpToPx(1);
        Iterator<CadObject> it = ObjectList.iterator();
        while (it.hasNext()) {
            ro = it.next();
            if (!ro.Selected && ro.Visible)
            if (ro.Typ==CadObjectType.Line) {
                ll1 = CadMath.LineLen(ro.X1, ro.Y1, ro.X2, ro.Y2);
                ll2 = CadMath.LineLen(x,y, ro.X1, ro.Y1);
                ll3 = CadMath.LineLen(x,y, ro.X2, ro.Y2) ;

                l2 = Math.abs(ll1-(ll2+ll3));

                if ((l2<dist) && (l2<dist2) && (l2<storsta))
                {
                    linje = ro;
                    storsta= l2;
                }
            }
        }
        return linje;
    }



    private CadObject CheckArcHit (double x, double y ) {
        CadObject linje = null;
        CadObject ro;
        double storsta = 9999;
        double ll1, ll2,  l3;
        double dist  = DpToPx(5);
        double dist2  = DpToPx(1);
        Iterator<CadObject> it = ObjectList.iterator();
        while (it.hasNext()) {
            ro = it.next();
            if (ro.Typ==CadObjectType.Circle) {
                ll1 = ro.R;
                ll2 = CadMath.LineLen(x,y,ro.CX,ro.CY);
                l3 =  Math.abs(ll1-ll2);
                if ((l3<dist)&& (l3<dist2) && (l3<storsta))
                {
                    linje = ro;
                    storsta = l3;
                }
            }


            if (ro.Typ==CadObjectType.Arc) {
                ll1 = ro.R;
                ll2 = CadMath.LineLen(x,y,ro.CX,ro.CY);
                l3 = Math.abs(ll1-ll2);

                if ((l3<dist) && (l3<dist2) && (l3<storsta) )  {
                    double Sv  =  ro.StartAngle();

                    double Ev = ro.EndAngle();
                    double v = CadMath.LineAngle(ro.CX,ro.CY,x,y);

                    if (ro.Dir == 0)
                    {
                        if (Sv>Ev)
                            Ev +=360;
                    }
                    else
                    {
                        if (Ev>Sv)
                            Sv +=360;
                    }

                    if (Sv>=360 && Ev>360) { Sv -=360; Ev-=360; }


                    if (v>=Sv&&v<Ev)
                    {
                        linje = ro;
                        storsta = l3;
                    }

                }

            }


        }
        return linje;
    }




    private CadObject CheckAnyHit (double x, double y ) {
        CadObject linje = null;
        CadObject ro;
        double storsta = 9999;
        double ll1, ll2,  ll3,  l2,l3;
        double dist  = DpToPx(5);
        double dist2  = DpToPx(1);
        Iterator<CadObject> it = ObjectList.iterator();
        while (it.hasNext()) {
            ro = it.next();
            if (!ro.Selected && ro.Visible) {
               if (ro.Typ == CadObjectType.Point) {
                    ll2 = CadMath.LineLen(x, y, ro.X1, ro.Y1);
                    if ((ll2 < dist) && (ll2 < dist2) && (ll2 < storsta)) {
                        linje = ro;
                        storsta = ll2;
                    }
                }
                if (ro.Typ == CadObjectType.Line || ro.Typ == CadObjectType.Arrow || ro.Typ == CadObjectType.DoubleArrow || ro.Typ == CadObjectType.DimensionParallellLinear) {
                    ll1 = CadMath.LineLen(ro.X1, ro.Y1, ro.X2, ro.Y2);
                    ll2 = CadMath.LineLen(x, y, ro.X1, ro.Y1);
                    ll3 = CadMath.LineLen(x, y, ro.X2, ro.Y2);

                    l2 = Math.abs(ll1 - (ll2 + ll3));

                    if ((l2 < dist) && (l2 < dist2) && (l2 < storsta)) {
                        linje = ro;
                        storsta = l2;
                    }
                }
                if (ro.Typ == CadObjectType.Circle) {
                    ll1 = ro.R;
                    ll2 = CadMath.LineLen(x, y, ro.CX, ro.CY);
                    l3 = Math.abs(ll1 - ll2);

                    if ((l3 < dist) && (l3 < dist2) && (l3 < storsta)) {
                        linje = ro;
                        storsta = l3;
                    }
                }
                if (ro.Typ == CadObjectType.Arc) {
                    ll1 = ro.R;
                    ll2 = CadMath.LineLen(x, y, ro.CX, ro.CY);
                    l3 = Math.abs(ll1 - ll2);

                    if ((l3 < dist) && (l3 < dist2) && (l3 < storsta)) {
                        double Sv = ro.StartAngle();

                        double Ev = ro.EndAngle();
                        double v = CadMath.LineAngle(ro.CX, ro.CY, x, y);

                        if (ro.Dir == 0) {
                            if (Sv > Ev)
                                Ev += 360;
                        } else {
                            if (Ev > Sv)
                                Sv += 360;
                        }

                        if (Sv >= 360 && Ev > 360) {
                            Sv -= 360;
                            Ev -= 360;
                        }


                        if (v >= Sv && v < Ev) {
                            linje = ro;
                            storsta = l3;
                        }

                    }
                }
            }

        }
        return linje;
    }


    public void ShowAll() {
        CadObject o;
        Iterator<CadObject> it = ObjectList.iterator();
        while (it.hasNext()) {
            o = it.next();
            o.Visible = true;
        }
    }

    public void HideAllType (CadObjectType typ) {
        CadObject o;
        Iterator<CadObject> it = ObjectList.iterator();
        while (it.hasNext()) {
            o = it.next();
            if (o.Typ==typ)
                o.Visible = false;
        }
    }

    public void GetPoints() { hitType=HitType.point; }
    public void GetLines() { hitType=HitType.line; }
    public void GetAny() { hitType=HitType.any; }
    public void GetNone() { hitType=HitType.none; }
    public void GetArcs() { hitType=HitType.arc; }

    public enum PointType {EndPoint,  MidPoint, CentrePoint, QuadrantPoint, LinLinIntersectionPoint, LinArcIntersectionPoint, ArcArcIntersectionPoint }

    public void AddAutoPoint(float X, float Y, PointType typ, CadObject ro1, CadObject ro2) {

        Paint p=null;

        switch (typ)
        {
            case EndPoint:
                p = pRed();
                break;
            case MidPoint:
                p = pMagenta();
                break;

            case CentrePoint:
                p = pRed();
                break;

            case QuadrantPoint:
                p = pGreen();
                break;

            case LinLinIntersectionPoint:
            case LinArcIntersectionPoint:
            case ArcArcIntersectionPoint:
                p = pOrange();
                break;
        }


        PointList.add(new CadObject(X, Y, p));

    }


    public void ClearAutoPoints() {
        PointList.clear();

    }

    public void GenIntersections() {
        boolean _ShowLLPoints = true;
        boolean _ShowAAPoints = true;
        boolean _ShowALPoints = true;
        boolean _ShowAllPoints = true;
        boolean _ShowMorePoints = true;

        ClearAutoPoints();
        GenObjectPoints();

        if (_ShowAllPoints) {
            if (_ShowLLPoints)

                GenLLIntersections(2);
            if (_ShowAAPoints)
                GenAAIntersections();
            if (_ShowALPoints)
                GenALIntersections(1);
        } else {
            if (_ShowMorePoints) {
                if (_ShowLLPoints)
                    GenLLIntersections(1);
                if (_ShowAAPoints)
                    GenAAIntersections();
                if (_ShowALPoints)
                    GenALIntersections(1);
            } else {
                if (_ShowLLPoints)
                    GenLLIntersections(0);
                if (_ShowAAPoints)
                    GenAAIntersections();
                if (_ShowALPoints)
                    GenALIntersections(0);
            }
        }



    }

    private void GenObjectPoints() {

        boolean _ShowEndPoints = true;
        boolean _ShowMidPoints = true;
        boolean _ShowArcEndPoints = true;
        boolean _ShowArcCenterPoints = true;
        boolean _ShowArcQuadPoints = true;

        PointF p;

        for (CadObject ro1 : ObjectList) {
            if (ro1.Typ == CadObjectType.Line) {
                p = CadMath.MidPoint(ro1.X1, ro1.Y1, ro1.X2, ro1.Y2);
                if (_ShowEndPoints) AddAutoPoint(ro1.X1, ro1.Y1, PointType.EndPoint, ro1, null);
                if (_ShowEndPoints) AddAutoPoint(ro1.X2, ro1.Y2, PointType.EndPoint, ro1, null);
                if (_ShowMidPoints) AddAutoPoint( p.x,  p.y, PointType.MidPoint, ro1, null);
            } else {
                if (ro1.Typ == CadObjectType.Circle) {
                    if (_ShowArcEndPoints) AddAutoPoint(ro1.X1, ro1.Y1, PointType.EndPoint, ro1, null);
                    if (_ShowArcEndPoints) AddAutoPoint(ro1.X2, ro1.Y2, PointType.EndPoint, ro1, null);
                    if (_ShowArcCenterPoints) AddAutoPoint(ro1.CX, ro1.CY, PointType.CentrePoint, ro1, null);
                    if (_ShowArcQuadPoints)
                        AddAutoPoint(ro1.CX - ro1.R, ro1.CY, PointType.QuadrantPoint, ro1, null);
                    if (_ShowArcQuadPoints)
                        AddAutoPoint(ro1.CX + ro1.R, ro1.CY, PointType.QuadrantPoint, ro1, null);
                    if (_ShowArcQuadPoints)
                        AddAutoPoint(ro1.CX, ro1.CY - ro1.R, PointType.QuadrantPoint, ro1, null);
                    if (_ShowArcQuadPoints)
                        AddAutoPoint(ro1.CX, ro1.CY + ro1.R, PointType.QuadrantPoint, ro1, null);
                }
                // ToDO: Arc halfpoint.
            }

        }



    }

    public void GenAutoPoints(CadObject cadObject) {

        switch(cadObject.Typ) {

            case Line:
                AddAutoPoint(cadObject.X1,cadObject.Y1, PointType.EndPoint,cadObject,null);
                AddAutoPoint(cadObject.X2,cadObject.Y2,PointType.EndPoint,cadObject,null);
                PointF midPoint = CadMath.MidPoint(cadObject.X1,cadObject.Y1, cadObject.X2,cadObject.Y2);
                AddAutoPoint(midPoint.x,midPoint.y,PointType.MidPoint,cadObject,null);
                break;
            case Circle:
                AddAutoPoint(cadObject.CX,cadObject.CY, PointType.CentrePoint,cadObject,null);
                AddAutoPoint(cadObject.CX-cadObject.R,cadObject.CY, PointType.QuadrantPoint,cadObject,null);
                AddAutoPoint(cadObject.CX + cadObject.R,cadObject.CY,PointType.QuadrantPoint,cadObject,null);
                AddAutoPoint(cadObject.CX,cadObject.CY-cadObject.R,PointType.QuadrantPoint,cadObject,null);
                AddAutoPoint(cadObject.CX,cadObject.CY + cadObject.R,PointType.QuadrantPoint,cadObject,null);
                break;
        }

    }

    public static PointF Lin2LinIntersec(CadObject lo1, CadObject lo2)
    {
        return CadMath.Lin2LinIntersec(lo1.X1, lo1.Y1,lo1.X2, lo1.Y2, lo2.X1, lo2.Y1,lo2.X2, lo2.Y2);
    }



    private void GenAAIntersections() {
        for (CadObject ro1 : ObjectList) {
            if (ro1.Typ == CadObjectType.Circle)
                for (CadObject ro2 : ObjectList) {
                    if (ro2.Typ == CadObjectType.Circle) {
                        if (ro1 != ro2) {
                            PointF[] pp = CadMath.Arc2ArcIntersect(ro1.CX, ro1.CY, ro1.R, ro2.CX, ro2.CY, ro2.R);
                            if (pp != null)
                                for (PointF p : pp)
                                    AddAutoPoint(p.x, p.y, PointType.ArcArcIntersectionPoint, ro1, ro2);
                        }
                    }

                }
        }
    }


    private void GenALIntersections(int Amount) {

       double TolArcORadPix = 0.2;
       double dist2=Screen2Coord ( TolArcORadPix,0,canvasScale);

       for (CadObject ro1 : ObjectList) {
           if (ro1.Typ == CadObjectType.Circle || ro1.Typ == CadObjectType.Line)
               for (CadObject ro2 : ObjectList) {
                   if (ro2.Typ == CadObjectType.Circle || ro2.Typ == CadObjectType.Line)
                   if (ro1.Typ == CadObjectType.Line && ro2.Typ == CadObjectType.Circle) {
                       PointF[] pp = CadMath.Lin2ArcIntersect(ro1.X1, ro1.Y1, ro1.X2, ro1.Y2, ro2.CX, ro2.CY, ro2.R);
                       if (pp != null)
                           for (PointF p : pp) {

                               boolean b1 = CadMath.InSide(p.x, p.y, ro1.X1, ro1.Y1, ro1.X2, ro1.Y2, dist2);

                               if (b1 || Amount==1)
                               AddAutoPoint(p.x, p.y, PointType.LinArcIntersectionPoint, ro1, ro2);
                           }
                   } else {
                       if (ro1.Typ == CadObjectType.Circle && ro2.Typ == CadObjectType.Line) {
                           PointF[] pp = CadMath.Lin2ArcIntersect(ro2.X1, ro2.Y1, ro2.X2, ro2.Y2, ro1.CX, ro1.CY, ro1.R);
                           if (pp != null)
                               for (PointF p : pp) {
                                   boolean b1 = CadMath.InSide(p.x, p.y, ro2.X1, ro2.Y1, ro2.X2, ro2.Y2, dist2);
                                   if (b1 || Amount==1)
                                   AddAutoPoint(p.x, p.y, PointType.LinArcIntersectionPoint, ro1, ro2);
                               }
                       }
                   }
               }
       }

    }


    private void GenLLIntersections(int Amount) {

        double TolArcORadPix = 0.2;
        double dist2=Screen2Coord ( TolArcORadPix,0,canvasScale);

        for (CadObject ro1 : ObjectList) {
                if (ro1.Typ == CadObjectType.Line)
                for (CadObject ro2 : ObjectList) {
                    if (ro2.Typ == CadObjectType.Line) {

                        PointF p = CadMath.Lin2LinIntersec(ro1.X1, ro1.Y1, ro1.X2, ro1.Y2, ro2.X1, ro2.Y1, ro2.X2, ro2.Y2);
                        if (p != null) {
                            boolean b1 = CadMath.InSide(p.x, p.y, ro1.X1, ro1.Y1, ro1.X2, ro1.Y2, dist2);
                            boolean b2 = CadMath.InSide(p.x, p.y, ro2.X1, ro2.Y1, ro2.X2, ro2.Y2, dist2);

                            switch (Amount) {
                                case 0:
                                    if (b1 && b2) AddAutoPoint(p.x, p.y, PointType.LinLinIntersectionPoint, ro1, ro2);
                                    break;
                                case 1:
                                    if (b1 || b2)
                                        AddAutoPoint(p.x, p.y, PointType.LinLinIntersectionPoint, ro1, ro2);
                                    break;
                                case 2:
                                    AddAutoPoint(p.x, p.y, PointType.LinLinIntersectionPoint, ro1, ro2);
                                    break;
                            }

                        }
                    }
                }
        }

    }

    public List<CadObject> ReadChar(char ch) {

        String num = String.valueOf((int) ch);

        List<CadObject> Result = new ArrayList<>();

        InputStreamReader reader = null;

        try {
            reader = new InputStreamReader(context.getAssets().open("TXT_"+num), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return Result; // a character without a glyph draws nothing
        }

        String data = "";
        int i = 0;

        while (i != -1) {
            try {
                i = reader.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
            data = data + (char) i;


        }

        if (reader != null) { try { reader.close(); } catch (IOException e) { } }
        if (data.startsWith("\u0001")) {
            data = data.substring(1);
            int STXpos;
            int ETXpos;
            boolean more = true;

            while (more) {
                ETXpos = data.indexOf("\u0003");
                STXpos = data.indexOf("\u0002");
                if (STXpos!=-1) {

                    List<String> strlist =  Arrays.asList(data.substring(STXpos + 1, STXpos + ETXpos - 1).split("\u0006"));
                    Result.add(new CadObject(strlist));
                    data = data.substring(ETXpos + 1);
                }
                else
                    more = false;
            }
        }

        return Result;



    }


}
