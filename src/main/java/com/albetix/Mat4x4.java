/*
 * 4x4 float matrix for 2D and 3D affine transforms in the row-vector convention: points are
 * multiplied on the left, and translation sits in row 3. The set* methods overwrite the matrix
 * with a single identity, translation, scale or rotation. The cat* methods build one of these and
 * multiply a copy of a source matrix in front of it, so the new transform applies after the
 * source. The calcpnt2, scale and angle helpers then apply the result to 2D points.
 */
package com.albetix;

import java.lang.reflect.Array;

public class Mat4x4 {

    /**
     * Public storage; matmmat replaces the array object itself, so a reference to m taken earlier
     * points at the old values.
     */
    public float[][] m;

    public Mat4x4()
    {
        int[] i = new int[2];
        i[0]=4;
        i[1]=4;
        // Array.newInstance with dimensions {4,4} yields a float[4][4].
        m = (float[][])Array.newInstance(float.class, i);

        this.setZero();
    }

    public void setZero()
    {
        for(int i=0;i<4;i++) {
            for(int j=0;j<4;j++) {
                m[i][j] = 0.0F;
            }
        }
    }
    public void setMat(Mat4x4 src)
    {
        for(int i=0;i<4;i++) {
            for(int j=0;j<4;j++) {
                this.m[i][j] = src.m[i][j];
            }
        }
    }
    /**
     * Computes dmat times this and stores it in this; with row vectors a point goes through this
     * first, then dmat.
     */
    public void matmmat(Mat4x4 dmat)
    {
        int i,j,k;
        Mat4x4 tmat = new Mat4x4();
        for(i=0; i<4; i++) {
            for(j=0; j<4; j++){
                tmat.m[i][j] = 0.0f;
                for(k=0;k<4;k++){
                    // The sum goes into a separate matrix so that entries of this are not
                    // overwritten while still being read.
                    tmat.m[i][j] += (dmat.m[i][k]*this.m[k][j]);
                }
            }
        }
        this.m = tmat.m;
    }

    public void setident()
    {
        int i,j;

        for(i=0; i<4; i++)
            for(j=0;j<4;j++)
                m[i][j] = 0.0f;
        for(i=0; i<4; i++)
            m[i][i] = 1.0f;

    }
    /**
     * Uses exact float comparison, so a matrix that differs from identity only by rounding, such
     * as a rotation by 360 degrees, returns false.
     */
    public boolean isident()
    {
        int i;
        int j;
        for(i=0; i<4; i++) {
            for(j=0; j<4; j++) {
                if(i==j) {
                    if(m[i][j]!=1.0) {return false;}
                }
                else {
                    if(m[i][j]!=0.0f) {return false;}
                }
            }
        }
        return true;
    }
    public void cattran(Mat4x4 smat,float tx,float ty,float tz)
    {
        // The source is copied first because smat may be this matrix itself, which settran would
        // overwrite before the multiply.
        Mat4x4 tmat = new Mat4x4();
        tmat.setMat(smat);
        this.settran(tx,ty,tz);
        this.matmmat(tmat);

    }
    /**
     * Row 3 holds the translation, e.g. settran(5,2,0) maps (1,1) to (6,3) through calcpnt2.
     */
    public void settran(float dx,float dy,float dz)
    {
        this.setident();
        m[3][0] = dx;
        m[3][1] = dy;
        m[3][2] = dz;
        m[3][3] = 1.0f;

    }
    public void catscale(Mat4x4 smat,float sx,float sy,float sz)
    {
        Mat4x4 tmat = new Mat4x4();
        tmat.setMat(smat);
        this.setscale(sx,sy,sz);
        this.matmmat(tmat);
    }

    public void setscale(float sx,float sy,float sz)
    {
        this.setident();
        m[0][0] = sx;
        m[1][1] = sy;
        m[2][2] = sz;
    }

    public void  catrotate(Mat4x4 smat,double degangle,int axis)
    {
        Mat4x4 tmat = new Mat4x4();
        tmat.setMat(smat);
        this.setrotate(degangle,axis);
        this.matmmat(tmat);
    }
    /**
     * Angle in degrees about axis 0, 1 or 2 (x, y or z); any other axis leaves every entry zero
     * except m[3][3].
     */
    public void  setrotate(double dangle,int axis)
    {
        float sinm = (float)Math.sin(Math.toRadians(dangle));
        float cosm = (float)Math.cos(Math.toRadians(dangle));


        this.setZero();
        m[3][3] = 1.0f;
        if(axis==0) {
            m[0][0] = 1.0f;
            m[1][1] = cosm;
            m[1][2] = sinm;
            m[2][1] = -sinm;
            m[2][2] = cosm;
        }
        else if(axis==1) {
            m[1][1] = 1.0f;
            m[0][0] = cosm;
            m[0][2] = -sinm;
            m[2][0] = sinm;
            m[2][2] = cosm;
        }
        else if(axis==2) {
            // For the z axis with row vectors, 90 degrees maps (1,0) to about (0,1):
            // counterclockwise in a y-up system.
            m[2][2] = 1.0f;
            m[0][0] = cosm;
            m[0][1] = sinm;
            m[1][0] = -sinm;
            m[1][1] = cosm;
        }
    }

    public Point2D calcpnt2(Point2D p)
    {
        return this.calcpnt2(p.x,p.y);
    }
    /**
     * Ignores z and the perspective column and applies only the 2D affine part, with the
     * translation from row 3.
     */
    public Point2D calcpnt2(float x,float y)
    {
        Point2D pd = new Point2D(x,y);
        pd.x = x*m[0][0] + y*m[1][0] +         m[3][0];
        pd.y = x*m[0][1] + y*m[1][1] +         m[3][1];
        return pd;
    }
    /**
     * Length of the vector (scalef, 0) after the linear part without translation, e.g.
     * setscale(2,3,1) gives scalex(5) = 10.
     */
    public float scalex(float scalef)
    {
        Point2D ps = new Point2D(scalef,0.0f);
        Point2D pd = new Point2D(0.0f,0.0f);
        pd.x = ps.x*m[0][0] + ps.y*m[1][0];
        pd.y = ps.x*m[0][1] + ps.y*m[1][1];
        double resd = (pd.x*pd.x + pd.y*pd.y);
        resd = Math.sqrt(resd);
        return (float)resd;
    }
    public float scaley(float scalef)
    {
        Point2D ps = new Point2D(0.0f,scalef);
        Point2D pd = new Point2D(0.0f,0.0f);
        pd.x = ps.x*m[0][0] + ps.y*m[1][0];
        pd.y = ps.x*m[0][1] + ps.y*m[1][1];
        double resd = (pd.x*pd.x + pd.y*pd.y);
        resd = Math.sqrt(resd);
        return (float)resd;
    }
    /**
     * Angle in degrees, in (-180, 180], of the image of the x axis; a z rotation of 90 gives 90.
     */
    public float getAng() {
        Point2D ps = new Point2D(10.0f,0.0f);
        Point2D pd = new Point2D(10.0f,0.0f);
        pd.x = ps.x*m[0][0] + ps.y*m[1][0];
        pd.y = ps.x*m[0][1] + ps.y*m[1][1];
        double nDVal;
        // The float cast trims the radian value to float precision before the conversion to
        // degrees.
        nDVal = (float)Math.atan2(pd.y,pd.x);
        nDVal = nDVal/Math.PI;
        nDVal = nDVal*180.0f;
        return (float)nDVal;
    }

    public float getAngToRadians() {
        Point2D ps = new Point2D(10.0f,0.0f);
        Point2D pd = new Point2D(10.0f,0.0f);
        pd.x = ps.x*m[0][0] + ps.y*m[1][0];
        pd.y = ps.x*m[0][1] + ps.y*m[1][1];

        double nDVal = (float)Math.atan2(pd.y,pd.x);

        return (float)nDVal;
    }

    /**
     * True when exactly one of the diagonal x and y scales is negative: setscale(-1,1,1) gives
     * true, while (-1,-1) gives false, which is a 180 degree turn.
     */
    public boolean bulgeIsMirror()
    {
        boolean res=false;
        if(m[0][0]<0.0f){
            res=true;
        }
        if(m[1][1]<0.0f){
            if(res) {res=false;}
            else {res=true;}
        }

        return res;
    }

    public Point2D getTranslation( ) {
        Point2D ps = this.calcpnt2(0.0f,0.0f);
        return ps;
    }
    /**
     * Returns how long the unit x and y vectors become, with the translation removed;
     * setscale(2,3,1) followed by a translation of (5,5) gives (2,3).
     */
    public Point2D getScale( ) {
        Point2D ps;
        // This local shadows the field m, so from here on m names the MathUtil object and not the
        // matrix.
        MathUtil m = new MathUtil();
        Point2D P1hat;
        Point2D p2hat;
        Point2D origin;
        Point2D P10;
        Point2D P2;
        Point2D P3;
        double double1;
        double double2;
        // Only used as the return object; both coordinates are overwritten below.
        ps			= this.calcpnt2(1.0f,1.0f);

        origin		= new Point2D(0.0f,0.0f);
        P10			= this.calcpnt2(origin);
        P2			= this.calcpnt2(1.0f,0.0f);
        P3			= this.calcpnt2(0.0f,1.0f);

        // Subtracting the image of the origin removes the translation: with P10 = (5,5) and P2 =
        // (7,5), P1hat is (2,0).
        P1hat		= m.SubPnt2d(P2,P10);		// Remove translation in x-direction
        p2hat	 	= m.SubPnt2d(P3,P10);		// Remove translation in y-direction


        double1 = m.length(P1hat,origin);			// x-length

        double2 = m.length(p2hat,origin);			// y-length

        ps.x = (float)double1;
        ps.y =(float)double2;
        return ps;
    }




}
