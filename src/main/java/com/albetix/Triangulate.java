/*
 * Turns a flat list of alternating x, y coordinates into triangles in two ways. TriangulatePolygon
 * drops near-duplicate neighbouring vertices with CleanVertexList and passes the rest to poly2tri.
 * TriangulatePolygonEarCut clips ears itself, using GetItem for wrap-around indexing and
 * PointInTriangle to reject ears that hold another vertex. Both methods append to the trianglelist
 * field and return that list. The ear-cut method also appends its input to the pointlist field, so
 * both lists carry over between calls on one instance.
 */
package com.albetix;

import java.util.ArrayList;
import java.util.List;

import org.poly2tri.Poly2Tri;
import org.poly2tri.geometry.polygon.Polygon;
import org.poly2tri.geometry.polygon.PolygonPoint;
import org.poly2tri.triangulation.delaunay.DelaunayTriangle;

public class Triangulate {
    public Triangulate() { }


    /**
     * Vertices are read two entries at a time into PolygonPoint objects, and the double
     * coordinates of the triangles poly2tri returns are narrowed to float for Triangle and
     * Point2D.
     */
    public ArrayList<Triangle>TriangulatePolygon( ArrayList<Double> mVlist) {

        ArrayList<Double> mVclean = CleanVertexList(mVlist);

        // The cleaned list holds only whole x, y pairs, so half its size is the vertex count.
        PolygonPoint[] mPolygonVertices = new PolygonPoint[mVclean.size()/2];
        int ttyp = 0;
        double vx = 0, vy = 0;
        int ct = 0;
        for ( int p = 0; p < mVclean.size(); p++){
            if ( ttyp == 0 ) { vx = mVclean.get(p); ttyp = 1;}
            else             {
                vy = mVclean.get(p);

                PolygonPoint pp = new PolygonPoint( vx,vy);
                mPolygonVertices [ ct] =pp;
                ct++;
                ttyp = 0;
            }

        }


        try{
            Polygon polygon = new Polygon(mPolygonVertices);
            Poly2Tri.triangulate(polygon);
            // GET THE MESH
            List<DelaunayTriangle> meshpoly = polygon.getTriangles();

            for ( int k = 0;k < meshpoly.size(); k++){
                DelaunayTriangle     dtv1 = meshpoly.get(k);

                dtv1.points[ 0].getX();
                Triangle trg = new Triangle( new Point2D((float) dtv1.points[ 0].getX(), (float)dtv1.points[ 0].getY()),
                        new Point2D((float) dtv1.points[ 1].getX(), (float)dtv1.points[ 1].getY()),
                        new Point2D((float) dtv1.points[ 2].getX(), (float)dtv1.points[2].getY()));

                //create triangle list
                trianglelist.add( trg);
            }

        }catch ( Exception exception) {
            // Any failure, including too few points, returns null rather than
            // returning a partial mesh.
            return null;
        }
        return trianglelist;
    }



 // remove vertices that duplicate the preceding one (the first is compared with the last)

 public  ArrayList<Double> CleanVertexList( ArrayList<Double> mIsList) {
     // Each vertex is compared with the input vertex before it, not with the last kept one, and is
     // dropped when both x and y differ by less than 0.01. For 0,0, 1,0, 1,0.005, 0,0 the first
     // vertex matches the last one and 1,0.005 matches 1,0, which leaves 1,0, 0,0.
     double vx = 0,vy = 0,vx1 = 0, vy1 = 0;

     int ttyp=0;
     // list holds x, y pairs
     ArrayList<Double> mIClean = new ArrayList<Double>();
     // With fewer than two entries there is no last pair to start from, so an empty list is
     // returned.
     if (mIsList.size() > 1) {
         // Starting from the last pair makes the first vertex compare against the closing one.
         vx=mIsList.get(mIsList.size() - 2);
         vy=mIsList.get(mIsList.size() - 1);

         vx1 = 0;
         vy1 = 0;
         for (int k = 0; k < mIsList.size(); k++) {
             if (ttyp == 0) {
                 vx1 = mIsList.get(k);
                 ttyp = 1;
             } else {
                 vy1 = mIsList.get(k);
                 if ( !((Math.abs(vx1 - vx) < 0.01) &&
                         ((Math.abs(vy1 - vy) < 0.01)) )){
                     mIClean.add(vx1);
                     mIClean.add(vy1);
                 }

                 // The reference moves on at every vertex, including a dropped one.
                 vx = vx1;
                 vy = vy1;

                 ttyp = 0;
             }
         }
     }
     return mIClean;
 }



    int vertexIndex,lastear;
    boolean intriangle;
    int scanIndex;
    Point2D testPoint,prevPoint, currPoint, nextPoint;


    float cross;

    public ArrayList<Triangle> trianglelist=new ArrayList<>();

    public  ArrayList<Point2D> pointlist= new ArrayList<>();


    public ArrayList<Triangle> TriangulatePolygonEarCut( ArrayList<Double>isList) {
        int ttyp = 0;
        float vx = 0,vy = 0;

        for ( int p = 0;  p < isList.size();  p++) {
            if (ttyp == 0) {
                vx = isList.get(p).floatValue();
                ttyp = 1;
            } else {
                vy = isList.get(p).floatValue();


                Point2D pg = new Point2D(vx, vy);

                pointlist.add(pg);

                ttyp = 0;
            }
        }

        vertexIndex = 0;
        lastear = -1;
        boolean VALID   = true;

        // lastear counts steps since the last ear was cut and is reset to 0 on each cut; the loop
        // stops once it exceeds twice the remaining point count, or when three points remain.
        while( VALID){
            // if we loop so many times then we probably have a self intersecting polygon
            lastear += 1;

            prevPoint=pointlist.get(GetItem(vertexIndex - 1, pointlist.size()));
            currPoint=pointlist.get(GetItem ( vertexIndex , pointlist.size()));
            nextPoint=pointlist.get(GetItem ( vertexIndex + 1, pointlist.size()));

            // cross product of two legs, tests in which direction the contour turns.
            cross = (prevPoint.x - currPoint.x) * (nextPoint.y - currPoint.y) - (prevPoint.y - currPoint.y) * (nextPoint.x - currPoint.x);
            // Only a negative cross makes a vertex an ear candidate, so winding matters: for prev
            // 0,0, curr 1,0, next 1,1, a counter-clockwise turn, cross is -1*1 - 0*0 = -1.
            if (cross < 0){
                intriangle = false;
                // Offsets 2 to size-2 from the current vertex cover every vertex except prev, curr
                // and next, since offset size-1 is prev again.
                for( scanIndex = 2; scanIndex <= (pointlist.size() -2); scanIndex++){
                    testPoint = pointlist.get(GetItem(vertexIndex + scanIndex, pointlist.size()));

                    if (PointInTriangle(testPoint, prevPoint, currPoint, nextPoint)) {
                        intriangle = true;
                        break;

                    }
                }
                if (!intriangle){
                    Triangle    triangle;
                    Point2D mv1 = new Point2D( prevPoint.x,  prevPoint.y);
                    Point2D mv2 = new Point2D( currPoint.x,  currPoint.y);
                    Point2D mv3 = new Point2D( nextPoint.x,  nextPoint.y);

                    triangle = new Triangle( mv1,mv2,mv3);
                    trianglelist.add(triangle);

                    // Removing the current vertex shifts the next one into its index, and the
                    // decrement here with the increment below leaves vertexIndex on it.
                    pointlist.remove(GetItem ( vertexIndex , pointlist.size()));
                    lastear = 0;

                    // step back to previous
                    vertexIndex--;
                }
            }

            // and step forward to next
            vertexIndex++;


            // wrap around if we run off the end
            if (vertexIndex > (pointlist.size() - 1))
                vertexIndex = 0;
            // stop when no ear was found for too long or only one triangle is left
            if (( lastear > pointlist.size() * 2) || (pointlist.size() ==3 ))
                break;
        }

        // The loop stops with three points left uncut, and they form the final triangle.
        if (pointlist.size() == 3){
            Triangle    triangle;
            prevPoint = pointlist.get(GetItem ( 0, pointlist.size()));
            currPoint=pointlist.get(GetItem ( 1, pointlist.size()));
            nextPoint=pointlist.get(GetItem ( 2, pointlist.size()));

            Point2D mv1 = new Point2D( prevPoint.x,  prevPoint.y);
            Point2D mv2 = new Point2D( currPoint.x,  currPoint.y);
            Point2D mv3 = new Point2D( nextPoint.x,  nextPoint.y);

            triangle = new Triangle( mv1,mv2,mv3);
            trianglelist.add(triangle);
        }
        return trianglelist;
    }

    /**
     * Wraps an index into 0..comp-1, negatives included, because Java's % keeps the sign of the
     * dividend: GetItem(-1, 5) gives -1 + 5 = 4.
     */
    public int GetItem( int value , int comp) {
        int result;
        result = (value % comp);
        if (result < 0)
            result += comp;
        return result;
    }

    public boolean PointInTriangle( Point2D testPoint, Point2D v1,Point2D v2,Point2D v3) {
        boolean tes = false;
        float  c1, c2, c3;
        float b0;
        // b0 is twice the signed area of v1, v2, v3; when it is zero the triangle is degenerate
        // and the point counts as outside.
        b0 = ((v2.x - v1.x) * (v3.y - v1.y) - (v3.x - v1.x) * (v2.y - v1.y));
        if (b0 != 0){
            c1 = (((v2.x - testPoint.x) * (v3.y - testPoint.y) - (v3.x - testPoint.x) * (v2.y - testPoint.y)) / b0);
            c2 = (((v3.x - testPoint.x) * (v1.y - testPoint.y) - (v1.x - testPoint.x) * (v3.y - testPoint.y)) / b0);
            c3 = ((1-c1-c2));
            // c1, c2, c3 are barycentric weights, and all must be strictly positive, so a point on
            // an edge or a corner is not inside.
            tes = ((c1>0) &(c2>0) & (c3>0));
        }
        return tes;
    }
}
