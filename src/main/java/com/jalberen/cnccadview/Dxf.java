/*
 * Reads a DXF drawing from a content Uri into entity and block records, then turns each entity
 * into CadView.CadObject shapes for drawing. LoadDXF reads the whole stream and splits it into
 * lines. It walks the ENTITIES section into the entities list and the BLOCKS section into blocks,
 * keeping each group code / value pair in a slot indexed by the numeric code. Callers then ask
 * GetCadObject for one entity index at a time, below getNoOfEntities; it picks a Get* builder by
 * the type string, and for INSERT it runs the named block's entities through the same builders
 * with the insert's offset, scale and rotation.
 */
package com.jalberen.cnccadview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the parsed drawing. Entity and Block are inner, non-static classes, so each instance
 * carries a reference to its Dxf and must be created as dxf.new Entity() or dxf.new Block().
 */
public class Dxf implements Serializable {
    public class Header {

    }
    /**
     * One DXF record: its type line (CIRCLE, LINE, VERTEX and so on) plus its group code values.
     * values keeps the last string read for each code 0 to 2047, so a code that appears several
     * times keeps only its final reading there. v10, v20 and v40 instead keep every reading of
     * codes 10, 20 and 40 in file order, up to 512 each.
     */
    public class Entity implements Serializable {
        String type = "";
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        String[] values = new String[2048];
        /**
         * Parallel lists: v10[k] and v20[k] form vertex k as long as each vertex writes both its
         * 10 and its 20. The counters tell how many slots are filled.
         */
        float[] v10 = new float[512];
        float[] v20 = new float[512];
        float[] v40 = new float[512];
        int v10cntr = 0;
        int v20cntr = 0;
        int v40cntr = 0;
        public Entity () {}
        public Entity (String type) { this.type = type; }

        /**
         * True only when the code parses as an integer in 0 to 2047 and a value was stored for it.
         * Stored values are never cleared.
         */
        public boolean hasValue(String index) {
            int i = groupIndex(index, values.length);
            return i >= 0 && values[i] != null;
        }

        /**
         * Codes that are not integers or fall outside 0 to 2047 are dropped without error. For
         * codes 10, 20 and 40 the value must also parse as a float, or Float.parseFloat throws
         * NumberFormatException out of the load. Once 512 readings of one of these codes are held,
         * further ones still update values but are not collected.
         */
        public void setValue(String index, String value) {
            int i = groupIndex(index, values.length);
            if (i < 0) return;
            values[i] = value;
            // repeated group codes 10/20/40 (vertices, knots) are also collected in order
            if (i==10 && v10cntr < v10.length) {
                v10[v10cntr++] = Float.parseFloat(value);
            }
            if (i==20 && v20cntr < v20.length) {
                v20[v20cntr++] = Float.parseFloat(value);
            }
            if (i==40 && v40cntr < v40.length) {
                v40[v40cntr++] = Float.parseFloat(value);
            }
        }

        /**
         * index is a vertex number written as text, not a group code: get10("2") is the third
         * code-10 value read. Numbers outside 0 to 511 and slots never filled both give 0.
         */
        public float get10(String index) {
            int i = groupIndex(index, v10.length);
            return i < 0 ? 0f : v10[i];
        }
        /**
         * Same as get10, for the collected code-20 readings.
         */
        public float get20(String index) {
            int i = groupIndex(index, v20.length);
            return i < 0 ? 0f : v20[i];
        }

        public float getFloatValue(String index) {
            return getFloatValue(index, 0.0f);
        }

        /**
         * Parses the stored string on every call. Returns Default when the code is invalid or was
         * never set, so getFloatValue("41", 1f) gives an unscaled insert when the file writes no X
         * scale. A stored value that is not a number throws NumberFormatException.
         */
        public float getFloatValue(String index, float Default) {
            int i = groupIndex(index, values.length);
            if (i >= 0 && values[i] != null) {
                Default = Float.parseFloat(values[i]);
            }
            return Default;
        }

        /**
         * Returns null both for an invalid code and for a code never read. DxfColorToColor and the
         * text and dimension builders rely on that null to choose their fallbacks.
         */
        public String getValue(String index) {
            int i = groupIndex(index, values.length);
            return i < 0 ? null : values[i];
        }

        public int getIntValue(String index) {
            return getIntValue(index, 0);
        }

        /**
         * Works like getFloatValue but uses Integer.parseInt, so a stored value such as "1.0"
         * throws instead of rounding.
         */
        public int getIntValue(String index, int Default) {
            int i = groupIndex(index, values.length);
            if (i >= 0 && values[i] != null) {
                Default = Integer.parseInt(values[i]);
            }
            return Default;
        }

        /**
         * Filled only for POLYLINE records during loading: their VERTEX records in order, followed
         * by the SEQEND record.
         */
        List<Entity> subentities = new ArrayList<Entity>();

        /**
         * The copy gets the type and every values slot. Its collected 10/20/40 lists, their
         * counters and its subentities are those of a newly built Entity.
         */
        public Entity Clone() {
            Entity entity = new Entity();
            entity.type = type;
            System.arraycopy(values, 0, entity.values, 0, values.length);
            return entity;
        }

        /**
         * Maps a DXF color number (the group 62 text) to a Paint: 1 red, 2 yellow, 3 green, 4
         * cyan, 5 blue, 6 magenta, 7 white, 8 dark gray, 9 light gray. null, 0 and any other
         * number give the black paint, and text that is not an integer throws
         * NumberFormatException. Cyan, white and the two grays take the paint returned by
         * CadView.pBlack() and call setColor on it.
         */
        public Paint DxfColorToColor(String num ) {
            Paint paint;
            if (num==null) {
                paint = CadView.pBlack();
            } else {

                // Numbers are matched exactly, so negative values also reach the default branch.
                int i = Integer.parseInt(num);
                switch (i) {
                    case 0:
                        paint = CadView.pBlack();
                        break;
                    case 1:
                        paint = CadView.pRed();
                        break;
                    case 2:
                        paint = CadView.pYellow();
                        break;
                    case 3:
                        paint = CadView.pGreen();
                        break;
                    case 4:
                        paint = CadView.pBlack();
                        paint.setColor(Color.CYAN);
                        break;
                    case 5:
                        paint = CadView.pBlue();
                        break;
                    case 6:
                        paint = CadView.pMagenta();
                        break;
                    case 7:
                        paint = CadView.pBlack();
                        paint.setColor(Color.WHITE);
                        break;
                    case 8:
                        paint = CadView.pBlack();
                        paint.setColor(Color.DKGRAY);
                        break;
                    case 9:
                        paint = CadView.pBlack();
                        paint.setColor(Color.LTGRAY);
                        break;

                    default:
                        paint = CadView.pBlack();
                }
            }
            return paint;
        }

        /**
         * Every entity gets CadView.SolidLineStyle; no group code is read here.
         */
        public boolean[] DxfLineStyleToLineStyle() {
            return CadView.SolidLineStyle;
        }

        /**
         * Pairs v10[k] with v20[k] for each k below v10cntr. Example: the codes 10=1, 20=2, 10=3,
         * 20=4 give the points (1,2) and (3,4).
         */
        public List<PointD> getPointDList(String x, String y) {
            List<PointD> l = new ArrayList<PointD>();
            for (int i = 0; i < v10cntr; i++) {
                PointD p = new PointD(v10[i],v20[i]);
                l.add(p);
            }
            return l;
        }

        /**
         * Widens every collected code-40 reading to Double, in file order; for a SPLINE these
         * become the knot list.
         */
        public List<Double> getDoubleList(String x) {
            List<Double> l = new ArrayList<Double>();
            for (int i = 0; i < v40cntr; i++) {
                l.add((double) v40[i]);
            }
            return l;
        }
    }
    /**
     * Bound for GetCadObject's num argument. It counts only records from the ENTITIES section, not
     * those inside blocks.
     */
    public int getNoOfEntities() {
        return entities.size();
    }

    /**
     * Turns a group code string into an array slot, or -1 when the string is not an integer or
     * lies outside 0 to length-1. Callers then skip or fall back instead of indexing out of range.
     * Example: with length 2048, "62" gives 62 and "5000" gives -1.
     */
    private static int groupIndex(String index, int length) {
        int i;
        try {
            i = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            return -1;
        }
        return (i >= 0 && i < length) ? i : -1;
    }

    // where an INSERT puts a block's point (x, y): scaled, turned rot degrees about the block's
    // origin, then moved to the insertion point (iX, iY)
    private static float InsertX(float x, float y, float iX, float scaleX, float scaleY, float rot) {
        // Example: the point (1, 0) with both scales 2, rot 90 and insertion point (5, 3). cos 90
        // is about 0 and sin 90 is 1, so X = 0 - 0 + 5 = 5, and InsertY gives 2 + 0 + 3 = 5.
        // Scaling is applied before the turn, so unequal scales stretch along the block's own
        // axes.
        double a = Math.toRadians(rot);
        return (float) (x * scaleX * Math.cos(a) - y * scaleY * Math.sin(a) + iX);
    }

    private static float InsertY(float x, float y, float iY, float scaleX, float scaleY, float rot) {
        double a = Math.toRadians(rot);
        return (float) (x * scaleX * Math.sin(a) + y * scaleY * Math.cos(a) + iY);
    }

    /**
     * One block definition from the BLOCKS section. values holds the BLOCK header codes and
     * endvalues the ENDBLK codes. name is the header's code 2, which INSERT records look up, and
     * entities holds the records between the two lines.
     */
    public class Block implements Serializable {
        String[] values = new String[2048];
        String[] endvalues = new String[2048];
        String name;
        public List<Dxf.Entity> entities = new ArrayList<Dxf.Entity>();
        public Block() {}
        public Block(String name) {
            this.name = name;
        }

        /**
         * Drops invalid codes as Entity.setValue does, but collects no vertex lists.
         */
        public void setValue(String index, String value) {
            int i = groupIndex(index, values.length);
            if (i < 0) return;
            values[i] = value;
        }

        public void setEndValue(String index, String value) {
            int i = groupIndex(index, endvalues.length);
            if (i < 0) return;
            endvalues[i] = value;
        }
    }

    /**
     * Groups per-character builders that return lists of CadObjects.
     */
    public class Text {
        /**
         * Builds seven CadObjects with the four-float constructor from fixed values between 0 and
         * 1. The same list comes back for any x and y.
         */
        public List<CadView.CadObject>  GetChar0 (float x, float y) {
            List<CadView.CadObject> res = new ArrayList<CadView.CadObject>();
            res.add(new CadView.CadObject(0.000f, 0.000f, 0.166667f, 0.000f));
            res.add(new CadView.CadObject(0.166667f, 0.000f, 0.000f, 0.166667f));
            res.add(new CadView.CadObject(0.000f, 0.166667f, 0.000f, 0.833333f));
            res.add(new CadView.CadObject(0.000f, 0.833333f, 0.166667f, 1.000f));
            res.add(new CadView.CadObject(0.166667f, 1.000f, 0.333333f, 1.000f));
            res.add(new CadView.CadObject(0.166667f, 1.000f, 0.500f, 0.833333f));
            res.add(new CadView.CadObject(0.500f, 0.833333f, 0.500f, 0.166667f));
            return res;
        }
        public List<CadView.CadObject>  GetCharA (float x, float y) {
            List<CadView.CadObject> res = new ArrayList<CadView.CadObject>();
            res.add(new CadView.CadObject(9.9f, 9.9f, 9.9f, -9.9f));
            res.add(new CadView.CadObject(9.9f, 9.9f, -9.9f, -9.9f));
            res.add(new CadView.CadObject(9.9f, 9.9f, -9.9f, 9.9f));
            return res;
        }

        public List<CadView.CadObject>  GetChar (int ascii,float x, float y) {
            List<CadView.CadObject> res = new ArrayList<CadView.CadObject>();

            return res;
        }
    }


    /**
     * Blocks in file order, each added when its ENDBLK line is read; getBlockByName searches this
     * list.
     */
    List<Dxf.Block> blocks = new ArrayList<Dxf.Block>();
    List<Dxf.Block> letters = new ArrayList<Dxf.Block>();
    /**
     * Top-level records in file order; GetCadObject's num indexes this list.
     */
    List<Dxf.Entity> entities = new ArrayList<Dxf.Entity>();


    /**
     * Linear search that returns the first block whose name equals the argument, or null. A null
     * argument, as from an INSERT without code 2, matches no block.
     */
    public Dxf.Block getBlockByName(String name) {
        for (Dxf.Block block : this.blocks) {
            if (block.name.equals(name)) {
                return block;
            }
        }
        return null;
    }

    public List<CadView.CadObject>  GetBlockCadObject(Dxf.Block block) {
        List<CadView.CadObject> res = new ArrayList<CadView.CadObject> ();

        return res;
    }

    /**
     * The centre goes through the insert transform, but the radius is multiplied by scaleX alone.
     * An insert with scaleX 2 and scaleY 3 therefore draws a circle with twice the radius.
     */
    private CadView.CadObject GetCircle(Entity entity, float iX, float iY, float scaleX, float scaleY, float rot) {
        CadView.CadObject o = new CadView.CadObject();
        o.Typ = CadView.CadObjectType.Circle;
        o.CX = InsertX(entity.getFloatValue("10"), entity.getFloatValue("20"), iX, scaleX, scaleY, rot);
        o.CY = InsertY(entity.getFloatValue("10"), entity.getFloatValue("20"), iY, scaleX, scaleY, rot);
        o.R = entity.getFloatValue("40") * scaleX;
        o.Color = entity.DxfColorToColor(entity.getValue("62"));
        o.LineStyle = entity.DxfLineStyleToLineStyle();
        return o;
    }

    private CadView.CadObject GetCircle(Entity entity) {
        return GetCircle(entity, 0, 0, 1f, 1f, 0);
    }

    /**
     * Centre and radius are found as in GetCircle. Each end point comes from CadMath.LinPolar at
     * that centre and radius, using the angle in code 50 (start) or 51 (end) plus the insert
     * rotation.
     */
    private CadView.CadObject GetArc(Entity entity, float iX, float iY, float scaleX, float scaleY, float rot) {
        CadView.CadObject o = new CadView.CadObject();
        o.Typ = CadView.CadObjectType.Arc;
        o.CX = InsertX(entity.getFloatValue("10"), entity.getFloatValue("20"), iX, scaleX, scaleY, rot);
        o.CY = InsertY(entity.getFloatValue("10"), entity.getFloatValue("20"), iY, scaleX, scaleY, rot);
        o.R = entity.getFloatValue("40") * scaleX;
        o.X1 = (float)CadMath.LinPolar(o.CX ,o.CY ,entity.getFloatValue("50") + rot, o.R).getX2();
        o.Y1 = (float)CadMath.LinPolar(o.CX ,o.CY ,entity.getFloatValue("50") + rot, o.R).getY2();
        o.X2 = (float)CadMath.LinPolar(o.CX ,o.CY ,entity.getFloatValue("51") + rot, o.R).getX2();
        o.Y2 = (float)CadMath.LinPolar(o.CX ,o.CY ,entity.getFloatValue("51") + rot, o.R).getY2();
        o.Color = entity.DxfColorToColor(entity.getValue("62"));
        o.LineStyle = entity.DxfLineStyleToLineStyle();
        return o;
    }

    private CadView.CadObject GetArc(Entity entity) {
        return GetArc(entity, 0, 0, 1f, 1f, 0);
    }

    /**
     * Both ends, codes 10/20 and 11/21, go through the same transform, so the segment keeps its
     * place inside an inserted block.
     */
    private CadView.CadObject GetLine(Entity entity, float iX, float iY, float scaleX, float scaleY, float rot) {
        CadView.CadObject o = new CadView.CadObject();
        o.Typ = CadView.CadObjectType.Line;
        o.X1 = InsertX(entity.getFloatValue("10"), entity.getFloatValue("20"), iX, scaleX, scaleY, rot);
        o.Y1 = InsertY(entity.getFloatValue("10"), entity.getFloatValue("20"), iY, scaleX, scaleY, rot);
        o.X2 = InsertX(entity.getFloatValue("11"), entity.getFloatValue("21"), iX, scaleX, scaleY, rot);
        o.Y2 = InsertY(entity.getFloatValue("11"), entity.getFloatValue("21"), iY, scaleX, scaleY, rot);
        o.Color = entity.DxfColorToColor(entity.getValue("62"));
        o.LineStyle = entity.DxfLineStyleToLineStyle();
        return o;
    }

    private CadView.CadObject GetLine(Entity entity) {
        return GetLine(entity, 0, 0, 1f, 1f, 0);
    }

    /**
     * X1 to Y3 come from the first three collected vertices, each computed as coordinate times
     * scale plus offset, with no rotation term. A leader with fewer vertices reads 0 for the
     * missing ones, which then land at the offset.
     */
    private CadView.CadObject GetLeader(Entity entity, float iX, float iY, float scaleX, float scaleY, float rot) {
        CadView.CadObject o = new CadView.CadObject();
        o.Typ = CadView.CadObjectType.DimensionLeader;
        int NOVPoints = entity.getIntValue("73", 3);
        int NOLines = entity.getIntValue("72", 0);
        int Arrow = entity.getIntValue("71", 0);
        o.X1 = entity.get10("0") * scaleX + iX;
        o.Y1 = entity.get20("0") * scaleY + iY;
        o.X2 = entity.get10("1") * scaleX + iX;
        o.Y2 = entity.get20("1") * scaleY + iY;
        o.X3 = entity.get10("2") * scaleX + iX;
        o.Y3 = entity.get20("2") * scaleY + iY;
        o.Color = entity.DxfColorToColor(entity.getValue("62"));
        o.LineStyle = entity.DxfLineStyleToLineStyle();
        return o;
    }

    private CadView.CadObject GetLeader(Entity entity) {
        return GetLeader(entity, 0, 0, 1f, 1f, 0);
    }

    /**
     * Only the position is set; it takes the insert transform like a line end.
     */
    private CadView.CadObject GetPoint(Entity entity, float iX, float iY, float scaleX, float scaleY, float rot) {
        CadView.CadObject o = new CadView.CadObject();
        o.Typ = CadView.CadObjectType.Point;
        o.X1 = InsertX(entity.getFloatValue("10"), entity.getFloatValue("20"), iX, scaleX, scaleY, rot);
        o.Y1 = InsertY(entity.getFloatValue("10"), entity.getFloatValue("20"), iY, scaleX, scaleY, rot);
        o.Color = entity.DxfColorToColor(entity.getValue("62"));
        o.LineStyle = entity.DxfLineStyleToLineStyle();
        return o;
    }

    private CadView.CadObject GetPoint(Entity entity) {
        return GetPoint(entity, 0, 0, 1f, 1f, 0);
    }

    /**
     * Angle adds rot to code 50, and the height in code 40 is multiplied by scaleY. Text stays
     * null when the record has no code 1.
     */
    private CadView.CadObject GetText(Entity entity, float iX, float iY, float scaleX, float scaleY, float rot) {
        CadView.CadObject o = new CadView.CadObject();
        o.Typ = CadView.CadObjectType.Text;
        o.X1 = InsertX(entity.getFloatValue("10"), entity.getFloatValue("20"), iX, scaleX, scaleY, rot);
        o.Y1 = InsertY(entity.getFloatValue("10"), entity.getFloatValue("20"), iY, scaleX, scaleY, rot);
        o.Angle = entity.getFloatValue("50") + rot;
        o.TextSize = entity.getFloatValue("40") * scaleY;
        o.Text = entity.getValue("1");
        o.Color = entity.DxfColorToColor(entity.getValue("62"));
        o.LineStyle = entity.DxfLineStyleToLineStyle();
        return o;
    }

    private CadView.CadObject GetText(Entity entity) {
        return GetText(entity, 0, 0, 1f, 1f, 0);
    }

    /**
     * X1 and Y1 hold the last code-10 and code-20 values read, because values keeps only the final
     * reading. cp pairs all collected 10/20 readings and knots lists the code-40 readings. Angle
     * takes the number in code 71 and Flags the number in code 70, with no insert transform
     * applied.
     */
    private CadView.CadObject GetSpline(Entity entity) {
        CadView.CadObject o = new CadView.CadObject();
        o.Typ = CadView.CadObjectType.Spline;
        o.X1 = entity.getFloatValue("10");
        o.Y1 = entity.getFloatValue("20");
        o.cp = entity.getPointDList("10","20");
        o.knots = entity.getDoubleList("40");
        o.Color = entity.DxfColorToColor(entity.getValue("62"));
        o.LineStyle = entity.DxfLineStyleToLineStyle();
        o.Angle= entity.getFloatValue("71");
        o.Flags=entity.getIntValue("70");
        return o;
    }

    /**
     * R2 is CadMath.LineLen from the centre to the centre plus the axis vector in codes 11/21, and
     * R is R2 times the ratio in code 40. Example: R2 5 and ratio 0.4 give R 2. A record without
     * code 40 gets R 0.
     */
    private CadView.CadObject GetEllipse(Entity entity) {
        CadView.CadObject o = new CadView.CadObject();
        o.Typ = CadView.CadObjectType.Ellipse;
        o.CX = entity.getFloatValue("10");
        o.CY = entity.getFloatValue("20");
        float epX = entity.getFloatValue("11");
        float epY = entity.getFloatValue("21");
        float ratio = entity.getFloatValue("40");
        o.R2 = (float) CadMath.LineLen(o.CX, o.CY, o.CX + epX, o.CY + epY);
        o.R = o.R2 * ratio;
        o.Color = entity.DxfColorToColor(entity.getValue("62"));
        o.LineStyle = entity.DxfLineStyleToLineStyle();
        return o;
    }

    /**
     * Returns null for every type it does not build, and callers check for null before adding.
     * Code 70 is switched on with its flag bits kept, so each handled type is listed together with
     * its 32 and 128 variants (160 is 128 + 32).
     */
    private CadView.CadObject GetDimension(Entity entity) {
        CadView.CadObject o = new CadView.CadObject();

        int typ = entity.getIntValue("70");
        o.Color = entity.DxfColorToColor(entity.getValue("62"));
        o.LineStyle = entity.DxfLineStyleToLineStyle();

        // dimension type, possibly combined with the flag bits 32 and 128
        switch (typ) {
            // X1 to Y4 take codes 13/23, 14/24, 11/21 and 10/20 in that order. Len1 and the
            // default text come from code 42, and the angle is code 50 as stored.
            case 0 :
            case 32:
            case 160: {
                o.Typ = CadView.CadObjectType.DimensionLinearAngle;
                o.X1 = entity.getFloatValue("13");
                o.Y1 = entity.getFloatValue("23");
                o.X2 = entity.getFloatValue("14");
                o.Y2 = entity.getFloatValue("24");
                o.X3 = entity.getFloatValue("11");
                o.Y3 = entity.getFloatValue("21");
                o.X4 = entity.getFloatValue("10");
                o.Y4 = entity.getFloatValue("20");
                o.Len1 = entity.getFloatValue("42");
                o.Angle = entity.getFloatValue("50");
                o.TextAngle = entity.getFloatValue("50");

                // Explicit text in code 1 wins. Otherwise the value in code 42 is shown with two
                // decimals, so 7.5 becomes "7.50".
                String text = entity.getValue("1");
                float value = entity.getFloatValue("42");
                if (text == null) {
                    o.Text = String.format("%.2f", value);
                } else {
                    o.Text = text;
                }
                break;
            }
            // Same points as the case above, but the angle is the negated CadMath.LineAngle of the
            // segment from (X1, Y1) to (X2, Y2), not code 50.
            case 1:
            case 33:
            case 161: {
                o.Typ = CadView.CadObjectType.DimensionLinearAngle;
                o.X1 = entity.getFloatValue("13");
                o.Y1 = entity.getFloatValue("23");
                o.X2 = entity.getFloatValue("14");
                o.Y2 = entity.getFloatValue("24");
                o.X3 = entity.getFloatValue("11");
                o.Y3 = entity.getFloatValue("21");
                o.X4 = entity.getFloatValue("10");
                o.Y4 = entity.getFloatValue("20");
                o.Len1 = entity.getFloatValue("42");
                o.Angle = (float) -CadMath.LineAngle(o.X1, o.Y1, o.X2, o.Y2);
                o.TextAngle = o.Angle;

                String text = entity.getValue("1");
                float value = entity.getFloatValue("42");
                if (text == null) {
                    o.Text = String.format("%.2f", value);
                } else {
                    o.Text = text;
                }
                break;
            }
            // Types 2 and 3 and their listed variants yield null. So does any code 70 value not
            // listed, such as 129.
            case 2:
            case 34:
                o = null;
                break;
            case 3:
            case 35:
            case 163:
                o.Typ = CadView.CadObjectType.DimensionRadial;
                o = null;
                break;
            // X1 to Y3 come from codes 10/20, 11/21 and 15/25. R and the default text come from
            // code 42, and the angle is computed from the first two points as in the case for type
            // 1.
            case 4:          //Radius
            case 36:
            case 164: {
                o.Typ = CadView.CadObjectType.DimensionRadius;
                o.X1 = entity.getFloatValue("10");
                o.Y1 = entity.getFloatValue("20");
                o.X2 = entity.getFloatValue("11");
                o.Y2 = entity.getFloatValue("21");
                o.X3 = entity.getFloatValue("15");
                o.Y3 = entity.getFloatValue("25");
                o.R = entity.getFloatValue("42");
                o.Angle = (float) -CadMath.LineAngle(o.X1, o.Y1, o.X2, o.Y2);
                o.TextAngle = o.Angle;
                String text = entity.getValue("1");
                float value = entity.getFloatValue("42");
                if (text == null) {
                    o.Text = String.format("%.2f", value);
                } else {
                    o.Text = text;
                }

                break;
            }
            default:
                o = null;
                break;
        }

        return o;
    }

    private List<CadView.CadObject> GetLWPolyline(Entity entity) {
        return GetLWPolyline(entity, 0, 0, 1f, 1f, 0);
    }

    /**
     * Vertices come from the collected 10/20 lists, and code 90 gives how many to join. cnt
     * vertices make cnt - 1 segments, each from one vertex to the next, plus one back to the first
     * vertex when bit 1 of code 70 is set. Example: cnt 4 with flags 1 gives 4 lines. With cnt 0
     * or 1 and the closed bit set, the only line runs from the first vertex to itself.
     */
    private List<CadView.CadObject> GetLWPolyline(Entity entity, float iX, float iY, float scaleX, float scaleY, float rot){
        float firstx = entity.get10("0");
        float firsty = entity.get20("0");
        float ox1 = firstx;
        float oy1 = firsty;
        int cnt = entity.getIntValue("90");
        List<CadView.CadObject> res = new ArrayList<CadView.CadObject>();
        for (int i=1; i<cnt; i++) {
            CadView.CadObject o = new CadView.CadObject();
            o.Typ = CadView.CadObjectType.Line;
            o.X1 = InsertX(ox1, oy1, iX, scaleX, scaleY, rot);
            o.Y1 = InsertY(ox1, oy1, iY, scaleX, scaleY, rot);
            o.X2 = InsertX(entity.get10(String.valueOf(i)), entity.get20(String.valueOf(i)), iX, scaleX, scaleY, rot);
            o.Y2 = InsertY(entity.get10(String.valueOf(i)), entity.get20(String.valueOf(i)), iY, scaleX, scaleY, rot);
            o.Color = entity.DxfColorToColor(entity.getValue("62"));
            o.LineStyle = entity.DxfLineStyleToLineStyle();
            res.add(o);
            // keep the untransformed vertex, it is transformed again for the next segment
            ox1 = entity.get10(String.valueOf(i));
            oy1 = entity.get20(String.valueOf(i));
        }
        // Only bit 1 of code 70, the closed flag, is tested here; other bits do not change the
        // result.
        int flags = entity.getIntValue("70");
        if ((flags & 1) > 0) {
            CadView.CadObject o = new CadView.CadObject();
            o.Typ = CadView.CadObjectType.Line;
            o.X1 = InsertX(ox1, oy1, iX, scaleX, scaleY, rot);
            o.Y1 = InsertY(ox1, oy1, iY, scaleX, scaleY, rot);
            o.X2 = InsertX(firstx, firsty, iX, scaleX, scaleY, rot);
            o.Y2 = InsertY(firstx, firsty, iY, scaleX, scaleY, rot);
            o.Color = entity.DxfColorToColor(entity.getValue("62"));
            o.LineStyle = entity.DxfLineStyleToLineStyle();
            res.add(o);
        }
        return res;

    }

    private List<CadView.CadObject> GetPolyline(Entity entity) {
        return GetPolyline(entity, 0, 0, 1f, 1f, 0);
    }

    /**
     * Works on the subentities gathered at load time. The first subentity sets the start point,
     * and the loop visits that same vertex first. Its zero-length segment is dropped by the first
     * flag, so n vertices give n - 1 segments, plus a closing one when bit 1 of code 70 is set.
     * Color comes from the POLYLINE record's code 62, not from each vertex.
     */
    private List<CadView.CadObject> GetPolyline(Entity entity, float iX, float iY, float scaleX, float scaleY, float rot){
        List<CadView.CadObject> res = new ArrayList<CadView.CadObject>();
        if (entity.subentities.size()==0) return res;
        Entity firstVertex = entity.subentities.get(0);
        float firstx = InsertX(firstVertex.getFloatValue("10"), firstVertex.getFloatValue("20"), iX, scaleX, scaleY, rot);
        float firsty = InsertY(firstVertex.getFloatValue("10"), firstVertex.getFloatValue("20"), iY, scaleX, scaleY, rot);
        float ox1 = firstx;
        float oy1 = firsty;
        boolean first = true;
        for (Entity subentity : entity.subentities) {
            // The SEQEND record at the end of subentities fails this type test and adds nothing.
            if (subentity.type.equals("VERTEX")) {
                CadView.CadObject o = new CadView.CadObject();
                o.Typ = CadView.CadObjectType.Line;
                o.X1 = ox1;
                o.Y1 = oy1;
                o.X2 = InsertX(subentity.getFloatValue("10"), subentity.getFloatValue("20"), iX, scaleX, scaleY, rot);
                o.Y2 = InsertY(subentity.getFloatValue("10"), subentity.getFloatValue("20"), iY, scaleX, scaleY, rot);
                o.Color = entity.DxfColorToColor(entity.getValue("62"));
                o.LineStyle = entity.DxfLineStyleToLineStyle();
                if (first) {
                    first = false;
                } else {
                    res.add(o);
                }
                // The transformed end becomes the next start, so each vertex is transformed once,
                // while GetLWPolyline keeps raw vertices and transforms them again.
                ox1 = o.X2;
                oy1 = o.Y2;
            }
        }
        int flags = entity.getIntValue("70");
        if ((flags & 1) > 0) {
            CadView.CadObject o = new CadView.CadObject();
            o.Typ = CadView.CadObjectType.Line;
            o.X1 = ox1;
            o.Y1 = oy1;
            o.X2 = firstx;
            o.Y2 = firsty;
            o.Color = entity.DxfColorToColor(entity.getValue("62"));
            o.LineStyle = entity.DxfLineStyleToLineStyle();
            res.add(o);
        }
        return res;
    }

    /**
     * Builds the drawable objects for entities[num], so num must be below getNoOfEntities. Returns
     * null instead of an empty list whenever nothing is produced: an unknown type, a dimension
     * type that GetDimension skips, an empty polyline, or an INSERT whose block is unknown or
     * yields nothing.
     */
    public List<CadView.CadObject> GetCadObject(int num, Context context) {
        Entity entity = entities.get(num);
        List<CadView.CadObject> res = new ArrayList<CadView.CadObject>();
        if (entity.type.equals("CIRCLE")) {
            res.add(GetCircle(entity));
        } else if (entity.type.equals("ARC")) {
            res.add(GetArc(entity));
        } else if (entity.type.equals("LINE")) {
            res.add(GetLine(entity));
        } else if (entity.type.equals("POINT")) {
            res.add(GetPoint(entity));
        } else if (entity.type.equals("ELLIPSE")) {
            res.add(GetEllipse(entity));
        } else if (entity.type.equals("TEXT")) {
            res.add(GetText(entity));
        } else if (entity.type.equals("SPLINE")) {
            res.add(GetSpline(entity));
        } else if (entity.type.equals("POLYLINE")) {
            List<CadView.CadObject> tmp = GetPolyline(entity);
            for (CadView.CadObject ent : tmp) {
                res.add(ent);
            }
        } else if (entity.type.equals("LWPOLYLINE")) {
            List<CadView.CadObject> tmp = GetLWPolyline(entity);
            for (CadView.CadObject ent : tmp) {
                res.add(ent);
            }
        } else if (entity.type.equals("LEADER")) {
            res.add(GetLeader(entity));
        } else if (entity.type.equals("DIMENSION")) {
            CadView.CadObject dimension = GetDimension(entity);
            if (dimension != null) res.add(dimension);
        } else if (entity.type.equals("INSERT")) {
            // The block name is in code 2 and the insertion point in 10/20. The scales 41/42
            // default to 1 when absent, and the rotation in code 50 defaults to 0; it is in
            // degrees, since InsertX and InsertY convert it with Math.toRadians.
            String blockname = entity.getValue("2");
            float iX = entity.getFloatValue("10");
            float iY = entity.getFloatValue("20");
            float scaleX = entity.getFloatValue("41", 1f);
            float scaleY = entity.getFloatValue("42", 1f);
            float rot = entity.getFloatValue("50");
            Block block = getBlockByName(blockname);
            if (block == null) return null; // a block that the file does not hold draws nothing
            List<CadView.CadObject> blockres = new ArrayList<CadView.CadObject>();
            // Each block entity goes through the builders with this insert's transform, so one
            // block can appear at several places. SPLINE, LEADER and nested INSERT records inside
            // a block reach the log branch and draw nothing. Dimensions keep their stored
            // coordinates, because GetDimension takes no transform.
            for (Entity blockentity : block.entities) {
                if (blockentity.type.equals("CIRCLE")) {
                    blockres.add(GetCircle(blockentity, iX, iY, scaleX, scaleY, rot));
                } else if (blockentity.type.equals("ARC")) {
                    blockres.add(GetArc(blockentity, iX, iY, scaleX, scaleY, rot));
                } else if (blockentity.type.equals("LINE")) {
                    blockres.add(GetLine(blockentity, iX, iY, scaleX, scaleY, rot));
                } else if (blockentity.type.equals("POINT")) {
                    blockres.add(GetPoint(blockentity, iX, iY, scaleX, scaleY, rot));
                } else if (blockentity.type.equals("TEXT")) {
                    blockres.add(GetText(blockentity, iX, iY, scaleX, scaleY, rot));
                } else if (blockentity.type.equals("ELLIPSE")) {
                    // ellipses inside blocks are skipped
                } else if (blockentity.type.equals("LWPOLYLINE")) {
                    List<CadView.CadObject> tmp = GetLWPolyline(blockentity, iX, iY, scaleX, scaleY, rot);
                    for (CadView.CadObject ent : tmp) {
                        blockres.add(ent);
                    }
                } else if (blockentity.type.equals("POLYLINE")) {
                    List<CadView.CadObject> tmp = GetPolyline(blockentity, iX, iY, scaleX, scaleY, rot);
                    for (CadView.CadObject ent : tmp) {
                        blockres.add(ent);
                    }
                } else if (blockentity.type.equals("DIMENSION")) {
                    CadView.CadObject dimension = GetDimension(blockentity);
                    if (dimension != null) blockres.add(dimension);
                } else {
                    Log.d("ContentValues", "GetCadObject: Unknown: " + entity.type);
                }
            }
            for (CadView.CadObject c: blockres) {
                res.add(c);
            }
        } else {
            Log.d("ContentValues", "GetCadObject: Unknown: " + entity.type);
        }
        if (res.size()==0) res = null;

        return res;
    }

    /**
     * Returns null when the Uri cannot be opened or reading fails. The whole stream is read into
     * memory and split into lines first, so the parser can step to any line by index.
     */
    public static Dxf LoadDXF(Uri filename, Context context) {
        Dxf dxf = new Dxf();

        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder text = new StringBuilder();
        try {
            // InputStreamReader without a charset decodes with the platform default; the lines are
            // joined back with '\n'.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // split drops trailing empty lines. Every later read trims its line, so codes written with
        // leading spaces, such as "  0", still match.
        String[] lines = text.toString().split("\n");

        // the file is a sequence of group code / value line pairs; "0" starts the next entity
        int i = 0;
        int i1 = 0;
        for (i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.equals("ENTITIES")) {
                i1 = i;
                break;
            }
        }
        // i now points at the "0" line that follows ENTITIES. Each pass below reads the type on
        // the next line and ends with i back on the "0" line of the following record.
        i = i1 + 1;
        while (i < lines.length) {
            Entity entity = dxf.new Entity();
            // Reading ENDSEC in the type position ends the section.
            String subline = lines[++i].trim();
            if (subline.equals("ENDSEC")) break;
            entity.setType(subline);
            // Reads code and value lines in pairs until a code line reads "0". i moves two lines
            // per pass and i1 only one, so the i1 < i + 20 test keeps holding and the "0" check is
            // what ends the loop.
            for (i1 = i; i1 < i + 20; i1++) {
                subline = lines[++i].trim();
                if (subline.equals("0")) break;
                String value = lines[++i].trim();
                entity.setValue(subline, value);
            }


            // A POLYLINE is followed by its VERTEX records and a SEQEND. They are read into
            // subentities here instead of becoming top-level entities.
            if (entity.getType().equals("POLYLINE")) {
                entity.setType("POLYLINE");
                boolean cont = true;
                // Steps from the "0" line onto the first VERTEX or SEQEND type line; each VERTEX
                // pass ends with i++ for the same reason.
                i++;
                while (cont) {
                    subline = lines[i].trim();
                    Entity subentity = dxf.new Entity();
                    // The SEQEND's own codes are read and it is stored as the last subentity. i is
                    // then on the "0" line of the next record, as the outer loop expects.
                    if (subline.equals("SEQEND")) {
                        subentity.setType(subline);
                        cont = false;
                        for (i1 = i; i1 < i + 20; i1++) {
                            subline = lines[++i].trim();
                            if (subline.equals("0")) break;
                            String value = lines[++i].trim();
                            subentity.setValue(subline, value);
                        }
                        entity.subentities.add(subentity);
                        break;
                    }
                    if (subline.equals("VERTEX")) {
                        subentity.setType(subline);
                        for (i1 = i; i1 < i + 20; i1++) {
                            subline = lines[++i].trim();
                            if (subline.equals("0")) break;
                            String value = lines[++i].trim();
                            subentity.setValue(subline, value);
                        }
                        entity.subentities.add(subentity);
                        i++;
                    }
                }

            }
            // The POLYLINE is added once, with its vertices inside, so entity indexes count each
            // polyline as a single record.
            dxf.entities.add(entity);
        }
        i1 = lines.length; // a file without a BLOCKS section has no blocks
        for (i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.equals("BLOCKS")) {
                i1 = i;
                break;
            }
        }
        // Without a BLOCKS line, i becomes lines.length + 1 and the while test fails at once.
        i = i1 + 1;

        // Placeholder until the first BLOCK line. A block reaches the blocks list only when an
        // ENDBLK is read for it.
        Dxf.Block block = dxf.new Block();
        while (i < lines.length) {
            // Each pass reads the type line after a "0" line and handles one record. BLOCK starts
            // a new block, ENDBLK finishes and lists the current one, ENDSEC ends the section, and
            // any other type becomes an entity of the current block.
            String subline = lines[++i].trim();
            if (subline.equals("ENDBLK")) {
                // ENDBLK codes are kept in endvalues. The block is added to blocks only here, so
                // getBlockByName can find it once its ENDBLK is read.
                for (i1 = i; i1 < i + 50; i1++) {
                    subline = lines[++i].trim();
                    if (subline.equals("0")) break;
                    String Value = lines[++i].trim();
                    block.setEndValue(subline, Value);
                }
                dxf.blocks.add(block);
            } else if (subline.equals("BLOCK")) {
                block = dxf.new Block();
                for (i1 = i; i1 < i + 50; i1++) {
                    subline = lines[++i].trim();
                    if (subline.equals("0")) break;
                    String Value = lines[++i].trim();
                    block.setValue(subline, Value);
                    // Code 2 is the name that INSERT records refer to; it is also kept in values.
                    if (subline.equals("2")) {
                        block.name = Value;
                    }
                }
            } else if (subline.equals("ENDSEC")) {
                break;
            } else {
                Dxf.Entity entity = dxf.new Entity();
                subline = lines[i].trim();
                if (subline.equals("ENDSEC")) {
                    break;
                }
                entity.setType(subline);
                for (i1 = i; i1 < i + 20; i1++) {
                    subline = lines[++i].trim();
                    if (subline.equals("0")) {
                        break;
                    }
                    String value = lines[++i].trim();
                    entity.setValue(subline, value);
                }

                // Same POLYLINE handling as in the ENTITIES section, so polylines inside blocks
                // also carry their vertices in subentities.
                if (entity.getType().equals("POLYLINE")) {
                    entity.setType("POLYLINE");
                    boolean cont = true;
                    i++;
                    while (cont) {
                        subline = lines[i].trim();
                        Entity subentity = dxf.new Entity();
                        if (subline.equals("SEQEND")) {
                            subentity.setType(subline);
                            cont = false;
                            for (i1 = i; i1 < i + 20; i1++) {
                                subline = lines[++i].trim();
                                if (subline.equals("0")) break;
                                String value = lines[++i].trim();
                                subentity.setValue(subline, value);
                            }
                            entity.subentities.add(subentity);
                            break;
                        }
                        if (subline.equals("VERTEX")) {
                            subentity.setType(subline);
                            for (i1 = i; i1 < i + 20; i1++) {
                                subline = lines[++i].trim();
                                if (subline.equals("0")) break;
                                String value = lines[++i].trim();
                                subentity.setValue(subline, value);
                            }
                            entity.subentities.add(subentity);
                            i++;
                        }
                    }

                }
                // Block entities go only to the current block, never to the top-level entities
                // list.
                block.entities.add(entity);
            }
        }

        return dxf;
    }
}
