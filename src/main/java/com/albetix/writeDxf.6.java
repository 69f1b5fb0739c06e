package com.albetix;
import android.graphics.Paint;
import android.graphics.Rect;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class writeDxf {

    public MathUtil mathUtil = new MathUtil();

    /**
     * Must be set before writeDimensionBlock is called with no override text, because the unit is
     * read from it then.
     */
    public Drawing mDrawing;

    /**
     * Draws one dimension as separate lines, text, circles and polylines through the write
     * methods. Types 5 and 6 are dimensions along an arc, and every other type is linear. For arc
     * types, DimPlacePnt is the centre, DimPnt1.x and DimPnt1.y are radii, and DimPnt2.x and
     * DimPnt2.y are angles in degrees.
     */
    public void writeDimensionBlock(DimensionEnt dimensionEntity) {

        Point2D PL1;
        Point2D PL2;
        Point2D TL1;
        Point2D TL2;
        Point2D PTL1;
        // Stays false, so every entity of the dimension is written with the same flag.
        boolean exportBlocks = false;


        double Exo1 = dimensionEntity.getDimensionStyle().getDimExo1();
        double Exo2 = dimensionEntity.getDimensionStyle().getDimExo1();

        double DimFixL = dimensionEntity.getDimensionStyle().getDimFixL();
        double DimOvr = dimensionEntity.getDimensionStyle().getDimOvr();

        double Textoffset = dimensionEntity.getDimensionStyle().getDimTextOffset();
        Point2D p1 = dimensionEntity.getDimPnt1();
        Point2D p2 = dimensionEntity.getDimPnt2();
        // Null and "" both mean the length is measured and formatted. A blank string such as " "
        // is not empty, so it is written as it is.
        boolean dimTextEmpty = dimensionEntity.getDimTextOverWrite() == null || dimensionEntity.getDimTextOverWrite().isEmpty();

        if (dimensionEntity.getDimType() != 5 && dimensionEntity.getDimType() != 6) { //bemaßungsart einer linearen bemaßung

            double ang = mathUtil.getDimensionAngle(dimensionEntity.getDimType(), dimensionEntity.getDimAng(), dimensionEntity.getDimPnt1(), dimensionEntity.getDimPnt2());

            Point2D Q1 = dimensionEntity.getDimPlacePnt();

            // Q1 and Q2 span the dimension line through the place point at angle ang. P1 and P2
            // are the measured points projected onto that line.
            Point2D Q2 = mathUtil.polar(Q1, mathUtil.hundred, ang);

            Point2D R1 = dimensionEntity.getDimPnt1();

            Point2D P1 = mathUtil.project(Q1, Q2, R1);

            Point2D R2 = dimensionEntity.getDimPnt2();

            Point2D P2 = mathUtil.project(Q1, Q2, R2);

            float dim_size = (float) Math.sqrt(mathUtil.linelen2(P1, P2));

            // This is the direction from DimPnt2 to its projection. If DimPnt2 already lies on the
            // dimension line, P2 equals it and Math.atan2(0, 0) gives 0.
            double ext_ang = Math.atan2(P2.y - dimensionEntity.getDimPnt2().y, P2.x - dimensionEntity.getDimPnt2().x);

            double dim_ang = Math.atan2(P2.y - P1.y, P2.x - P1.x);

            // extension lines parallel to the dimension line: turn them by 90 degrees
            if (Math.abs(ext_ang - dim_ang) < 0.001) ext_ang = dim_ang + (float) (Math.PI / 2.0);

            Point2D p0 = dimensionEntity.getDimPnt1();

            Point2D PLA1;
            // With a fixed length, the extension line starts DimFixL back from the dimension line.
            // Otherwise it starts an Exo gap away from the measured point.
            if (dimensionEntity.getDimensionStyle().isDimFixLOn())
                PLA1 = mathUtil.polar(P1, -DimFixL, ext_ang);
            else PLA1 = mathUtil.polar(dimensionEntity.getDimPnt1(), Exo2, ext_ang);

            Point2D p1l1 = dimensionEntity.getDimPnt2();

            Point2D PLA2;
            if (dimensionEntity.getDimensionStyle().isDimFixLOn())
                PLA2 = mathUtil.polar(P2, -DimFixL, ext_ang);
            else PLA2 = mathUtil.polar(dimensionEntity.getDimPnt2(), Exo1, ext_ang);

            double ArmExe = dimensionEntity.getDimensionStyle().getDimExe();

            // Extension lines run DimExe past the dimension line.
            PL1 = mathUtil.polar(P1, ArmExe, ext_ang);

            PL2 = mathUtil.polar(P2, ArmExe, ext_ang);

            LineEnt le1 = new LineEnt(-1, PL1.x, PL1.y, PLA1.x, PLA1.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());

            writeLine(le1, exportBlocks);

            LineEnt le2 = new LineEnt(-1, PL2.x, PL2.y, PLA2.x, PLA2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());

            writeLine(le2, exportBlocks);

            // The dimension line overshoots both ends by DimOvr along dim_ang.
            TL1 = mathUtil.polar(P1, -DimOvr, dim_ang);

            TL2 = mathUtil.polar(P2, DimOvr, dim_ang);

            LineEnt le = new LineEnt(-1, TL1.x, TL1.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());
            writeLine(le, exportBlocks);

            double dim_length = Math.sqrt(mathUtil.linelen2(P1, P2));

            String dimText;
            if (!dimTextEmpty) {
                dimText = dimensionEntity.getDimTextOverWrite();
            } else {
                // scale the measured length to the drawing unit
                int unit = mDrawing.drawingSettings.getUnit();
                // Unit 2 scales by 100, unit 3 by 1000 and unit 4 by the factor shown. Any other
                // unit leaves the length unchanged. For example, 2.5 with unit 3 becomes 2500.
                if (unit == 2) {
                    dim_length *= 100.0;
                } else if (unit == 3) {
                    dim_length *= 1000.0;
                } else if (unit == 4) {
                    dim_length *= 39.37009811401367;
                }
                int dimDec = dimensionEntity.getDimensionStyle().getDimDec();
                DecimalFormat format;
                // dimDec values 0 to 2 pick that many decimals, and any other value, negative
                // included, gives three. DecimalFormat rounds half-even, so 0.5 with "0" gives "0"
                // and 1.5 gives "2".
                if (dimDec == 0) format = new DecimalFormat("0");
                else if (dimDec == 1) format = new DecimalFormat("0.0");
                else if (dimDec == 2) format = new DecimalFormat("0.00");
                else format = new DecimalFormat("0.000");
                String formatted = format.format(dim_length);
                // DecimalFormat uses the default locale's separator, which may be ',' or '.'.
                // These patterns have no grouping, so the only separator in the string is the
                // decimal one, and one replace is enough.
                if (dimensionEntity.getDimensionStyle().isDimSeperatorDot()) {
                    dimText = formatted.replace(",", ".");
                } else {
                    dimText = formatted.replace(".", ",");
                }
            }

            Paint paint = dimensionEntity.getDimensionStyle().getPaintDimText();
            Rect textBounds = new Rect();
            // getTextBounds needs a non-null string. The null override case is sent to the
            // measured branch above.
            paint.getTextBounds(dimText, 0, dimText.length(), textBounds);
            int halfTextWidth = textBounds.width() / 2;

            Point2D P = new Point2D(0F, 0F);

            double txt_ang = mathUtil.fixAngleDim(dim_ang);

            P.x = (P1.x + P2.x) / 2.0F;

            P.y = (P1.y + P2.y) / 2.0F;

            // The text sits at the midpoint of P1 and P2, moved Textoffset perpendicular to the
            // text angle.
            PTL1 = mathUtil.polar(P, Textoffset, txt_ang + Math.PI / 2.0);

            TextEnt text = new TextEnt(-1, dimText, PTL1.x, PTL1.y, PTL1.x, PTL1.y, dimensionEntity.getDimensionStyle().DimTextHeight, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterTextStyle());

            // TextEnt takes degrees, and txt_ang is in radians.
            text.setAngle((float) (txt_ang / Math.PI * 180.0));
            text.setHeight(dimensionEntity.getDimensionStyle().DimTextHeight);
            text.setAspect(dimensionEntity.getDimensionStyle().DimTextAspect);
            writeText(text, exportBlocks, true);

            double Blk_dim = Math.PI / 4.0;

            float arrow_x = (float) (Math.cos(dim_ang + Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());

            float arrow_y = (float) (Math.sin(dim_ang + Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());

            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 1) {
                TL1 = new Point2D(0.0F, 0.0F);
                TL2 = new Point2D(0.0F, 0.0F);
                TL1.x = P1.x + arrow_x;
                TL1.y = P1.y + arrow_y;
                TL2.x = P1.x - arrow_x;
                TL2.y = P1.y - arrow_y;

                le = new LineEnt(-1, TL1.x, TL1.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle());
                writeLine(le, exportBlocks);

            }

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 1) {
                TL1 = new Point2D(0.0F, 0.0F);
                TL2 = new Point2D(0.0F, 0.0F);
                TL1.x = P2.x + arrow_x;
                TL1.y = P2.y + arrow_y;
                TL2.x = P2.x - arrow_x;
                TL2.y = P2.y - arrow_y;

                le = new LineEnt(-1, TL1.x, TL1.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle());
                writeLine(le, exportBlocks);
            }

            // Type 2 is a full circle of radius DimAsz at the end point.
            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 2) {

                writeArcCircle(new ArcEnt(-1, P1.x, P1.y, (float) dimensionEntity.getDimensionStyle().getDimAsz(), 0.0F, 360.0F, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 2) {
                writeArcCircle(new ArcEnt(-1, P2.x, P2.y, (float) dimensionEntity.getDimensionStyle().getDimAsz(), 0.0F, 360.0F, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            // Type 3 is a closed triangle with its tip on the end point, DimAsz deep along the
            // dimension line and DimAsz wide. With dim_ang 0 and DimAsz 2, the vertices at P1 are
            // (P1.x+2, P1.y+1), P1 and (P1.x+2, P1.y-1).
            float small_arrow_x = (float) (Math.cos(dim_ang) * dimensionEntity.getDimensionStyle().getDimAsz());

            float small_arrow_y = (float) (Math.sin(dim_ang) * dimensionEntity.getDimensionStyle().getDimAsz());

            float big_arrow_x = (float) (Math.cos(dim_ang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            float big_arrow_y = (float) (Math.sin(dim_ang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 3) {

                ArrayList<Vertex> vertexes = new ArrayList<Vertex>();

                vertexes.add(new Vertex(new Point2D(P1.x + small_arrow_x - big_arrow_y, P1.y + small_arrow_y + big_arrow_x), 0, false));
                vertexes.add(new Vertex(new Point2D(P1.x, P1.y), 0, false));
                vertexes.add(new Vertex(new Point2D(P1.x + small_arrow_x + big_arrow_y, P1.y + small_arrow_y - big_arrow_x), 0, true));

                writePolyLine(new PolyLineEnt(-1, vertexes, true, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 3) {

                ArrayList<Vertex> vertexes = new ArrayList<Vertex>();

                // At P2 the offsets are subtracted, so this arrow's body lies on the P1 side of
                // its tip.
                vertexes.add(new Vertex(new Point2D(P2.x - small_arrow_x + big_arrow_y, P2.y - small_arrow_y - big_arrow_x), 0, false));
                vertexes.add(new Vertex(new Point2D(P2.x, P2.y), 0, false));
                vertexes.add(new Vertex(new Point2D(P2.x - small_arrow_x - big_arrow_y, P2.y - small_arrow_y + big_arrow_x), 0, true));

                writePolyLine(new PolyLineEnt(-1, vertexes, true, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

        } else { // dimension along an arc (types 5 and 6)

            int reverse;

            // arcStart is at radius DimPnt1.x, angle DimPnt2.x, and arcStart0 is at radius
            // DimPnt1.x, angle DimPnt2.y. arcStart1 and arcStart2 are the same two angles at
            // radius DimPnt1.y.
            Point2D arcStart = new Point2D((float) (dimensionEntity.getDimPlacePnt().x + (dimensionEntity.getDimPnt1().x * Math.cos((float) Math.toRadians(dimensionEntity.getDimPnt2().x)))), (float) (dimensionEntity.getDimPlacePnt().y + (dimensionEntity.getDimPnt1().x * Math.sin((float) Math.toRadians(dimensionEntity.getDimPnt2().x)))));
            Point2D arcStart0 = new Point2D((float) (dimensionEntity.getDimPlacePnt().x + (dimensionEntity.getDimPnt1().x * Math.cos((float) Math.toRadians(dimensionEntity.getDimPnt2().y)))), (float) (dimensionEntity.getDimPlacePnt().y + (dimensionEntity.getDimPnt1().x * Math.sin((float) Math.toRadians(dimensionEntity.getDimPnt2().y)))));
            Point2D arcStart1 = new Point2D((float) (dimensionEntity.getDimPlacePnt().x + (dimensionEntity.getDimPnt1().y * Math.cos((float) Math.toRadians(dimensionEntity.getDimPnt2().x)))), (float) (dimensionEntity.getDimPlacePnt().y + (dimensionEntity.getDimPnt1().y * Math.sin((float) Math.toRadians(dimensionEntity.getDimPnt2().x)))));
            Point2D arcStart2 = new Point2D((float) (dimensionEntity.getDimPlacePnt().x + (dimensionEntity.getDimPnt1().y * Math.cos((float) Math.toRadians(dimensionEntity.getDimPnt2().y)))), (float) (dimensionEntity.getDimPlacePnt().y + (dimensionEntity.getDimPnt1().y * Math.sin((float) Math.toRadians(dimensionEntity.getDimPnt2().y)))));

            // The dimension arc is centred on the place point with radius DimPnt1.x, from
            // DimPnt2.x to DimPnt2.y in degrees.
            ArcEnt circle = new ArcEnt(-1, dimensionEntity.getDimPlacePnt().x, dimensionEntity.getDimPlacePnt().y, (float) dimensionEntity.getDimPnt1().x, (float) dimensionEntity.getDimPnt2().x, (float) dimensionEntity.getDimPnt2().y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle());

            writeArcCircle(circle, exportBlocks);

            double tang = (float) Math.toRadians(dimensionEntity.getDimPnt2().x);
            double sang = (float) Math.toRadians(dimensionEntity.getDimPnt2().y);

            // reverse is 1 when the dimension arc radius is larger than the measured radius. Equal
            // radii give 0.
            if (dimensionEntity.getDimPnt1().x > dimensionEntity.getDimPnt1().y) reverse = 1;
            else reverse = 0;

            // dimline 1
            if (dimensionEntity.getDimensionStyle().isDimFixLOn()) {
                if (reverse != 0) {
                    PL1 = mathUtil.polar(arcStart, -DimFixL, tang);
                } else {
                    PL1 = mathUtil.polar(arcStart, +DimFixL, tang);
                }
            } else {
                if (reverse != 0) {
                    PL1 = mathUtil.polar(arcStart1, Exo2, tang);
                } else {
                    PL1 = mathUtil.polar(arcStart1, -Exo2, tang);
                }
            }

            // dimline 2
            if (dimensionEntity.getDimensionStyle().isDimFixLOn()) {
                PL2 = mathUtil.polar(arcStart0, -DimFixL, sang);
            } else {
                PL2 = mathUtil.polar(arcStart2, Exo1, sang);
            }

            double ArmExe = dimensionEntity.getDimensionStyle().getDimExe();

            Point2D PLA1;
            Point2D PLA2;
            // The radial extension lines overshoot the dimension arc by DimExe, outward when
            // reverse is 1 and inward otherwise.
            if (reverse == 1) {
                PLA1 = mathUtil.polar(arcStart, ArmExe, tang);
                PLA2 = mathUtil.polar(arcStart0, ArmExe, sang);
            } else {
                PLA1 = mathUtil.polar(arcStart, -ArmExe, tang);
                PLA2 = mathUtil.polar(arcStart0, -ArmExe, sang);
            }

            LineEnt le1 = new LineEnt(-1, PLA1.x, PLA1.y, PL1.x, PL1.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());
            writeLine(le1, exportBlocks);

            LineEnt le2 = new LineEnt(-1, PLA2.x, PLA2.y, PL2.x, PL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());
            writeLine(le2, exportBlocks);

            // These short lines continue the dimension arc past both ends by DimOvr along the
            // tangent directions.
            TL1 = mathUtil.polar(arcStart, DimOvr, tang - Math.PI / 2.0);
            TL2 = mathUtil.polar(arcStart0, DimOvr, sang + Math.PI / 2.0);
            LineEnt le = new LineEnt(-1, arcStart.x, arcStart.y, TL1.x, TL1.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());
            writeLine(le, exportBlocks);

            le = new LineEnt(-1, arcStart0.x, arcStart0.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());
            writeLine(le, exportBlocks);

            double ang;

            // arc length: swept angle times radius
            ang = Math.abs(Math.toRadians(dimensionEntity.getDimPnt2().x) - Math.toRadians(dimensionEntity.getDimPnt2().y));
            // The length uses the measured radius DimPnt1.y, not the arc radius. A 90 degree sweep
            // at radius 10 gives about 15.708, shown as "15.71" with dimDec 2.
            double dim_text = ang * dimensionEntity.getDimPnt1().y;

            String dimText;
            if (!dimTextEmpty) {
                dimText = dimensionEntity.getDimTextOverWrite();
            } else {
                // scale the measured length to the drawing unit
                int unit = mDrawing.drawingSettings.getUnit();
                if (unit == 2) {
                    dim_text *= 100.0;
                } else if (unit == 3) {
                    dim_text *= 1000.0;
                } else if (unit == 4) {
                    dim_text *= 39.37009811401367;
                }
                int dimDec = dimensionEntity.getDimensionStyle().getDimDec();
                DecimalFormat format;
                if (dimDec == 0) format = new DecimalFormat("0");
                else if (dimDec == 1) format = new DecimalFormat("0.0");
                else if (dimDec == 2) format = new DecimalFormat("0.00");
                else format = new DecimalFormat("0.000");
                String formatted = format.format(dim_text);
                if (dimensionEntity.getDimensionStyle().isDimSeperatorDot()) {
                    dimText = formatted.replace(",", ".");
                } else {
                    dimText = formatted.replace(".", ",");
                }
            }

            Paint paint = dimensionEntity.getDimensionStyle().getPaintDimText();
            Rect textBounds = new Rect();
            paint.getTextBounds(dimText, 0, dimText.length(), textBounds);

            PTL1 = new Point2D(0.0F, 0.0F);
            PTL1.x = (arcStart.x + arcStart0.x) / 2.0F;
            PTL1.y = (arcStart.y + arcStart0.y) / 2.0F;

            // This is the mid angle between the two end angles, in radians.
            double float_help = Math.toRadians(dimensionEntity.getDimPnt2().x + ((dimensionEntity.getDimPnt2().y - dimensionEntity.getDimPnt2().x) / 2.0F));

            double ang_text = mathUtil.fixAngle(float_help);

            // When the normalised mid angle is above PI, the text moves Textoffset inside the arc
            // and turns +90 degrees. Otherwise it moves outside and turns -90 degrees. Either way
            // it reads upright, with angle 0 at both the top and the bottom of the circle.
            if (ang_text > Math.PI && ang_text <= Math.PI * 2.0) {
                PTL1.x = (float) Math.cos(ang_text) * (float) (dimensionEntity.getDimPnt1().x - Textoffset);

                PTL1.y = (float) Math.sin(ang_text) * (float) (dimensionEntity.getDimPnt1().x - Textoffset);
                ang_text = (float) (ang_text + Math.PI / 2.0);
            } else {
                PTL1.x = (float) Math.cos(ang_text) * (float) (dimensionEntity.getDimPnt1().x + Textoffset);
                PTL1.y = (float) Math.sin(ang_text) * (float) (dimensionEntity.getDimPnt1().x + Textoffset);
                ang_text = (float) (ang_text - Math.PI / 2.0);
            }

            // The point above is relative to the centre, so it is shifted onto the place point
            // here.
            PTL1.x += dimensionEntity.getDimPlacePnt().x;
            PTL1.y += dimensionEntity.getDimPlacePnt().y;

            TextEnt text = new TextEnt(-1, dimText, PTL1.x, PTL1.y, PTL1.x, PTL1.y, dimensionEntity.getDimensionStyle().DimTextHeight, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterTextStyle());
            text.setAngle((float) Math.toDegrees(ang_text));
            text.setHeight(dimensionEntity.getDimensionStyle().DimTextHeight);
            text.setAspect(dimensionEntity.getDimensionStyle().DimTextAspect);
            writeText(text, exportBlocks, true);

            // The ticks at both ends are turned 45 degrees from the radial direction at DimPnt2.x.
            double Blk_dim = tang + Math.PI / 4.0;

            float arrow_x = (float) (Math.cos(Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());
            float arrow_y = (float) (Math.sin(Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());

            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 1) {

                TL1 = new Point2D(0.0F, 0.0F);
                TL2 = new Point2D(0.0F, 0.0F);

                TL1.x = arcStart.x + arrow_x;
                TL1.y = arcStart.y + arrow_y;
                TL2.x = arcStart.x - arrow_x;
                TL2.y = arcStart.y - arrow_y;

                LineEnt lineEnt = new LineEnt(-1, TL1.x, TL1.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle());
                writeLine(lineEnt, exportBlocks);
            }

            arrow_x = (float) (Math.cos(Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());
            arrow_y = (float) (Math.sin(Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 1) {

                TL1 = new Point2D(0.0F, 0.0F);
                TL2 = new Point2D(0.0F, 0.0F);

                TL1.x = arcStart0.x + arrow_x;
                TL1.y = arcStart0.y + arrow_y;
                TL2.x = arcStart0.x - arrow_x;
                TL2.y = arcStart0.y - arrow_y;

                LineEnt lineEnt = new LineEnt(-1, TL1.x, TL1.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle());
                writeLine(lineEnt, exportBlocks);

            }

            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 2) {

                writeArcCircle(new ArcEnt(-1, arcStart.x, arcStart.y, (float) dimensionEntity.getDimensionStyle().getDimAsz(), 0.0F, 360.0F, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 2) {
                writeArcCircle(new ArcEnt(-1, arcStart0.x, arcStart0.y, (float) dimensionEntity.getDimensionStyle().getDimAsz(), 0.0F, 360.0F, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            // These are the tangent directions at each end. When DimPnt2.y is larger than
            // DimPnt2.x, both arrow bodies lie on the arc side of their tips. The arrows are
            // straight and do not follow the curve.
            tang = (float) Math.toRadians(dimensionEntity.getDimPnt2().x);
            tang += Math.PI / 2.0;
            sang = (float) Math.toRadians(dimensionEntity.getDimPnt2().y);
            sang -= Math.PI / 2.0;

            float small_arrow_x = (float) (Math.cos(tang) * dimensionEntity.getDimensionStyle().getDimAsz());

            float small_arrow_y = (float) (Math.sin(tang) * dimensionEntity.getDimensionStyle().getDimAsz());

            float big_arrow_x = (float) (Math.cos(tang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            float big_arrow_y = (float) (Math.sin(tang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 3) {

                ArrayList<Vertex> vertexes = new ArrayList<Vertex>();
                vertexes.add(new Vertex(new Point2D(arcStart.x + small_arrow_x - big_arrow_y, arcStart.y + small_arrow_y + big_arrow_x), 0, false));
                vertexes.add(new Vertex(new Point2D(arcStart.x, arcStart.y), 0, false));
                vertexes.add(new Vertex(new Point2D(arcStart.x + small_arrow_x + big_arrow_y, arcStart.y + small_arrow_y - big_arrow_x), 0, true));

                writePolyLine(new PolyLineEnt(-1, vertexes, true, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            small_arrow_x = (float) (Math.cos(sang) * dimensionEntity.getDimensionStyle().getDimAsz());

            small_arrow_y = (float) (Math.sin(sang) * dimensionEntity.getDimensionStyle().getDimAsz());

            big_arrow_x = (float) (Math.cos(sang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            big_arrow_y = (float) (Math.sin(sang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 3) {

                ArrayList<Vertex> vertexes = new ArrayList<Vertex>();
                vertexes.add(new Vertex(new Point2D(arcStart0.x + small_arrow_x - big_arrow_y, arcStart0.y + small_arrow_y + big_arrow_x), 0, false));
                vertexes.add(new Vertex(new Point2D(arcStart0.x, arcStart0.y), 0, false));
                vertexes.add(new Vertex(new Point2D(arcStart0.x + small_arrow_x + big_arrow_y, arcStart0.y + small_arrow_y - big_arrow_x), 0, true));

                writePolyLine(new PolyLineEnt(-1, vertexes, true, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

        }


    }

}
