package com.jalberen.cnccadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DxfTest {

    @Test
    public void importAddsEachEntityToACadViewThatDrawsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Dxf dxf = Dxf.LoadDXF(resource("/sample.dxf"), context);
        CadView view = new CadView(context);
        for (int i = 0; i < dxf.getNoOfEntities(); i++) {
            List<CadView.CadObject> objects = dxf.GetCadObject(i, context);
            assertNotNull(objects);
            view.AddObjects(objects);
        }
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));

        // LINE, CIRCLE, ARC, TEXT, the closed LWPOLYLINE's three lines, each INSERT's line and circle
        assertEquals(11, view.ObjectList.size());
        CadView.CadObject circle = view.ObjectList.get(1);
        assertEquals(CadView.CadObjectType.Circle, circle.Typ);
        assertEquals(10, circle.R, 0);
        assertEquals(Color.CYAN, circle.Color.getColor());
        // the ARC at (70,30), r 15, runs counterclockwise from 0 to 90 degrees
        CadView.CadObject arc = view.ObjectList.get(2);
        assertEquals(85, arc.X1, 1e-4);
        assertEquals(30, arc.Y1, 1e-4);
        assertEquals(45, arc.Y2, 1e-4);
        CadView.CadObject text = view.ObjectList.get(3);
        assertEquals("AB", text.Text);
        assertEquals(4, text.TextSize, 0);
        CadView.CadObject closing = view.ObjectList.get(6);
        assertEquals(75, closing.X1, 0);
        assertEquals(60, closing.X2, 0);
        // the block's line (0,0)-(1,1) inserted at (50,50), scaled 2 in X and 3 in Y
        CadView.CadObject inserted = view.ObjectList.get(7);
        assertEquals(50, inserted.X1, 0);
        assertEquals(52, inserted.X2, 0);
        assertEquals(53, inserted.Y2, 0);
        // the block's circle (1,0) r 1 so inserted
        CadView.CadObject insertedCircle = view.ObjectList.get(8);
        assertEquals(52, insertedCircle.CX, 0);
        assertEquals(50, insertedCircle.CY, 0);
        assertEquals(2, insertedCircle.R, 0);
        // the block inserted at (20,80) turned 90 degrees: the line ends at (19,81), the circle at (20,81)
        CadView.CadObject turned = view.ObjectList.get(9);
        assertEquals(19, turned.X2, 1e-5);
        assertEquals(81, turned.Y2, 1e-5);
        assertEquals(20, view.ObjectList.get(10).CX, 1e-5);
        assertEquals(81, view.ObjectList.get(10).CY, 1e-5);
    }

    @Test
    public void filesWithoutBlocksOrWithUndrawnDimensionsLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Dxf plain = Dxf.LoadDXF(resource("/no-blocks.dxf"), context);
        assertEquals(3, plain.getNoOfEntities());
        assertEquals(2, plain.GetCadObject(1, context).get(0).R, 0);
        // an INSERT of a block that the file does not hold draws nothing
        assertNull(plain.GetCadObject(2, context));

        // an angular and a diameter DIMENSION, a LINE, and an INSERT of a diameter DIMENSION and a line
        Dxf dimensions = Dxf.LoadDXF(resource("/dimensions.dxf"), context);
        assertNull(dimensions.GetCadObject(0, context));
        assertNull(dimensions.GetCadObject(1, context));
        CadView view = new CadView(context);
        view.AddObjects(dimensions.GetCadObject(2, context));
        view.AddObjects(dimensions.GetCadObject(3, context));
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(2, view.ObjectList.size());
    }

    private Uri resource(String name) throws Exception {
        return Uri.fromFile(new File(getClass().getResource(name).toURI()));
    }
}
