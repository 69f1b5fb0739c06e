/*
 * Holds one linear dimension: two definition points, a placement point, a type and an angle, plus
 * its layer and style. calcDimTyp picks horizontal, vertical or aligned from a pointer position
 * and resets the angle. getDimensionPoints derives the projected points, extension line ends,
 * arrow ends, text position and measured length into the public fields, reading offsets from the
 * DimensionStyle. getEditPnt reruns that derivation and averages four of its results, so the
 * derived fields are only current after one of these two calls.
 */
package com.albetix;

public class DimensionEnt {

	private int mId = 0;
	private LayerItem mLayer = null;
	private DimensionStyle mStyle = null;
	private Point2D							mDimPnt1;				// First dimension point
	private Point2D							mDimPnt2;				// Second point of dimension
	private Point2D							mDimPlacePnt;			// Insertion Point 
	private int mDimType  = 0;  			// 0=horizontal, 1=vertical, 2=aligned
	/**
	 * getDimensionPoints ends by overwriting this with the pt5-to-pt6 direction in radians.
	 */
	private float mDimAng = 0;
	private String 							mDimTextOverWrite = new String("");

	// Internal variables
	private transient MathUtil mathUtil = new MathUtil();

	/**
	 * Set only by getDimensionPoints; they stay null until it runs and the copy constructor does
	 * not copy them.
	 */
	public transient Point2D 			pt4;      // Endpt on dimension line (UCS)
	public transient Point2D 			pt5;      // Projected definition point1 (UCS)
	public transient Point2D 			pt6;      // Projected definition point2 (UCS)
	public transient Point2D 			pt7;      // Endpt of first dimension ext. line (UCS)
	public transient Point2D 			pt8;      // Endpt of second dimension ext. line (UCS)
	public transient Point2D 			pt9;      // Endpt of first arrow line (UCS)
	public transient Point2D 			pt10;     // Endpt of second arrow line (UCS)
	public transient Point2D	  		textpos;  // Center pnt of dimension text (UCS)
	public transient Point2D 			pt11;     // Mid pnt between pt5 and pt6 (UCS)

	public transient float ang3;            // Angle of extension lines
	public float calcLen;   // Dimension distance

	public DimensionEnt(int id, float p1X,float p1Y, float p2X,float p2Y, float placeX,float placeY, int dimtyp, float dimang,  LayerItem layerItem, DimensionStyle style) {
		mId = id;

		mDimPnt1 			= new Point2D(p1X, p1Y);	// First dimension point
		mDimPnt2 			= new Point2D(p2X, p2Y);	// Second dimension point
		mDimPlacePnt 		= new Point2D(placeX, placeY);	// Insertion Point on dimension line
		mDimType 			= dimtyp;
		mDimAng 			= dimang;
		mLayer 				= layerItem;
		mStyle  			= style;
		mDimTextOverWrite	= "";
	}

	/**
	 * Points are duplicated, so moving the copy's points leaves ent untouched, but layer and style
	 * stay shared with ent.
	 */
	public DimensionEnt(DimensionEnt ent) {
		mId = ent.mId;

		mDimPnt1 			= new Point2D(ent.getDimPnt1().x, ent.getDimPnt1().y);
		mDimPnt2 			= new Point2D(ent.getDimPnt2().x, ent.getDimPnt2().y);
		mDimPlacePnt 		= new Point2D(ent.getDimPlacePnt().x, ent.getDimPlacePnt().y);

		mDimType 			= ent.getDimType();
		mDimAng 			= ent.getDimAng();
		mStyle  			= ent.getDimensionStyle();
		mLayer 				= ent.mLayer;
		mDimTextOverWrite	= ent.mDimTextOverWrite;
	}

	/**
	 * The three points stay null, so they must be set before calcDimTyp or getDimensionPoints,
	 * which read them.
	 */
	public DimensionEnt(DimensionStyle style) {
		mStyle 				= style;
		mDimTextOverWrite	= "";
	}
	public MathUtil mUtil() {
		if (mathUtil == null)
			mathUtil = new MathUtil();
		return mathUtil;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}
	
	public LayerItem getLayer() {
		return mLayer;
	}

	public void setLayer(LayerItem layer) {
		this.mLayer = layer;
	}

	public DimensionStyle getDimensionStyle() {
		return mStyle;
	}

	public void setDimensionStyle(DimensionStyle style) {
		this.mStyle = style; 
	}

	public Point2D getDimPnt1() {
		return mDimPnt1;
	}

	public void setDimPnt1(Point2D pnt) {
		this.mDimPnt1 = pnt;
	}

	public Point2D getDimPnt2() {
		return mDimPnt2;
	}

	/**
	 * The caller's object is stored, not copied; for types 5 and 6 its x and y are rewritten in
	 * place with fixangsDegree's result, so the caller sees the change.
	 */
	public void setDimPnt2(Point2D pnt) {
		this.mDimPnt2 = pnt;

		// fix angles in degrees for dimension types 5 and 6
		if (mDimType == 5 || mDimType == 6) {
			double l[] = mUtil().fixangsDegree(mDimPnt2.x,mDimPnt2.y);
			mDimPnt2.x = (float)l[0];
			mDimPnt2.y = (float)l[1];
		} //if
	}

	public Point2D getDimPlacePnt() {
		return mDimPlacePnt;
	}

	public void setDimPlacePnt(Point2D pnt) {
		this.mDimPlacePnt = pnt;
	}

	public int getDimType() {
		return mDimType;
	}

	public void setDimType(int type) {
		this.mDimType = type;
	}

	public float getDimAng() {
		return mDimAng;
	}

	public void setDimAng(float ang) {
		this.mDimAng = ang;
	}
	public String getDimTextOverWrite() {
		return mDimTextOverWrite;
	}

	public void setDimTextOverWrite(String text) {
		this.mDimTextOverWrite = text;
	}
	/**
	 * Sets the type from where the pointer (mux, muy) lies relative to the spans of the two
	 * points, then recomputes mDimAng via getDimensionAngle with deg, which starts at PI/2 and
	 * becomes 0 or the p2-to-p1 direction per case. E.g. p1=(0,0), p2=(10,0), type 0, pointer
	 * (15,3): right of both x and above both y, so it turns aligned with deg = atan2(0,-10) = PI.
	 */
	public void calcDimTyp(float mux, float muy) {
		Point2D p1 		= new Point2D(mDimPnt1);
		Point2D p2 		= new Point2D(mDimPnt2);
		Point2D pp 		= new Point2D(mux,muy);
		double dx,dy,alfa;
		double deg;
		alfa=Math.atan2(mDimPnt1.y-mDimPnt2.y,mDimPnt1.x-mDimPnt2.x);
		deg=Math.PI/2; // 90*
		switch (mDimType) {
		  case 0: // horizontal
			  // Outside the x span: aligned if also outside the y span, else vertical; p1=(0,0),
			  // p2=(10,5), pointer (15,2) gives vertical.
			  if (((mux<mDimPnt1.x)&&(mux<mDimPnt2.x))||
					  ((mux>mDimPnt1.x)&&(mux>mDimPnt2.x))) {
				  if (((muy<mDimPnt1.y)&&(muy<mDimPnt2.y))||
						  ((muy>mDimPnt1.y)&&(muy>mDimPnt2.y))) { //aligned
					  mDimType = 2;
					  deg = alfa;
				  } else {                              //vertical
					  mDimType = 1;
				  }
			  } else {
				  // Inside the x span, ends included: vertical only if the PointInTriangle test
				  // passes, otherwise it stays horizontal with deg 0.
				  if (mUtil().PointInTriangle(pp,mDimPnt1,mDimPnt2,p2)) {
					  mDimType = 1;
				  } else {
					  deg=0; // 0*
				  }
			  }
			  break;
		  case 1: // vertical
			  if (((mux>mDimPnt1.x)&&(mux<mDimPnt2.x))||
					  ((mux>mDimPnt2.x)&&(mux<mDimPnt1.x))) {
				  if (mUtil().PointInTriangle(pp,mDimPnt1,mDimPnt2,p2)) {
					  deg=0; // 0*
				  } else {                              //horizontal
					  mDimType = 0;
					  deg=0; // 0*
				  }
			  } else if (((muy<mDimPnt1.y)&&(muy<mDimPnt2.y))||
					  ((muy>mDimPnt1.y)&&(muy>mDimPnt2.y))) { //aligned
				  mDimType = 2;
				  deg = alfa;
			  } else {
				  deg=0; // 0*
			  }
			  break;
		  case 2: // aligned
			  // The x test comes first, so a pointer strictly inside both spans gives horizontal.
			  if (((mux>mDimPnt1.x)&&(mux<mDimPnt2.x))||
					  ((mux>mDimPnt2.x)&&(mux<mDimPnt1.x))) { //horizontal
				  mDimType = 0;
				  dy=Math.abs(mDimPnt2.y-mDimPnt1.y);
				  deg=0; // 0*
			  } else if (((muy>mDimPnt1.y)&&(muy<mDimPnt2.y))||
					  ((muy>mDimPnt2.y)&&(muy<mDimPnt1.y))) { //vertical
				  mDimType = 1;
				  dx=Math.abs(mDimPnt2.x-mDimPnt1.x);
			  } else if (Math.abs(mDimPnt2.y-mDimPnt1.y) < 0.01) {
				  mDimType = 0;
				  deg=0; // 0*
			  } else if (Math.abs(mDimPnt2.x-mDimPnt1.x) < 0.01) {
				  mDimType = 1;
			  } else {
				  deg=0; // 0*
			  }
			  break;
		  default:
			  deg=0;
			  break;
		}
		mDimAng  = (float)mUtil().getDimensionAngle(mDimType,(float) (deg),mDimPnt1,mDimPnt2);
	}
	/**
	 * Needs mStyle and all three points non-null.
	 */
	public void getDimensionPoints() {
		mathUtil 		= new MathUtil();

		float DimAng 	= (float)mathUtil.getDimensionAngle(this.mDimType, this.mDimAng, this.mDimPnt1, this.mDimPnt2);
		mDimAng  		= DimAng;

		// A second point mathUtil.hundred along the angle fixes the dimension line through the
		// placement point, onto which both definition points are projected.
		this.pt4 		= mathUtil.polar(this.mDimPlacePnt, mathUtil.hundred, DimAng);   // Endpt on dimension line (UCS)
		this.pt5 		= mDimPnt1;   // Projected definition point1 (UCS)
		this.pt5 		= this.mathUtil.project(mDimPlacePnt, pt4, this.pt5);
		this.pt6 		= mDimPnt2;   // Projected definition point2 (UCS)
		this.pt6 		= this.mathUtil.project(mDimPlacePnt, pt4, this.pt6);

		this.calcLen 	= (float) Math.sqrt(mathUtil.linelen2(this.pt5, this.pt6)); 	// Dimension distance
		// Both extension lines use this p2-to-pt6 direction. If p2 already lies on a horizontal
		// line, pt6 equals p2, atan2(0,0) gives 0 and ang is 0 too, so the check below turns ang3
		// into PI/2.
		this.ang3 		= (float) Math.atan2(this.pt6.y - this.mDimPnt2.y, this.pt6.x - this.mDimPnt2.x);
		float 		ang 		= (float) Math.atan2(this.pt6.y - this.pt5.y, this.pt6.x - this.pt5.x);
		mDimAng = ang;
		if (Math.abs(this.ang3 - ang) < 0.001) {
		  this.ang3 = ang + (float) (Math.PI / 2);
		}
		    // Get dimension extension line endpoints and arrow positions
		double dimExo1 	= mStyle.getDimExo1();  // DIMEXO for first ext. line endpt
		double dimExo2 	= mStyle.getDimExo2();  // DIMEXO for second ext. line endpt
		double dimFixL 	= mStyle.getDimFixL(); // fixed dim length

		// With DimFixLOn the extension lines start dimFixL back from the projected points against
		// ang3; otherwise they start a DimExo offset from the definition points, DimExo2 for the
		// first and DimExo1 for the second.
		this.pt7 	= mDimPnt1;
		if (mStyle.isDimFixLOn() == true) {
			this.pt7 = mathUtil.polar(this.pt5, -dimFixL, this.ang3);
		} else {
			this.pt7 	= mathUtil.polar(mDimPnt1, dimExo2, this.ang3);
		} //if
		this.pt8 = mDimPnt2;
		if (mStyle.isDimFixLOn() == true) {
			this.pt8 	= mathUtil.polar(this.pt6, -dimFixL, this.ang3);
		} else {
			this.pt8 	= mathUtil.polar(mDimPnt2, dimExo1, this.ang3);
		} //if

		// arrow positions
		double dimExe 	= mStyle.getDimExe(); // DIMEXE for dimension line extension
		// ang3 points from p2 toward the dimension line, so a positive dimExe carries these ends
		// past it.
		this.pt9 	= mathUtil.polar(this.pt5, dimExe, this.ang3);
		this.pt10 	= mathUtil.polar(this.pt6, dimExe, this.ang3);

		this.textpos = new Point2D(0, 0);
		this.textpos.x = (this.pt5.x + this.pt6.x) / 2;
		this.textpos.y = (this.pt5.y + this.pt6.y) / 2;

		// pt11 keeps the midpoint object while textpos is reassigned to the midpoint shifted
		// DimTextOffset at PI/2 plus fixAngleDim(mDimAng), across the line.
		this.pt11 = textpos;
		double fixedAng 	= mathUtil.fixAngleDim(mDimAng);
		double DimTextOffset 	= mStyle.getDimTextOffset();

		this.textpos = mathUtil.polar(this.textpos, DimTextOffset, (Math.PI / 2 + fixedAng));
		
	}
	/**
	 * Reruns getDimensionPoints, refreshing every derived field and mDimAng, then divides the
	 * AddPnt2d total of pt9, pt7, pt10 and pt8 by 4. E.g. pt7=(0,1), pt9=(0,3), pt8=(10,1),
	 * pt10=(10,3) gives (5,2).
	 */
	public Point2D getEditPnt()
	{
		Point2D		p = new Point2D(0,0);
		getDimensionPoints();
		p = mUtil().AddPnt2d(p,pt9);
		p = mUtil().AddPnt2d(p,pt7);
		p = mUtil().AddPnt2d(p,pt10);
		p = mUtil().AddPnt2d(p,pt8);
		p.x = p.x/4;
		p.y = p.y/4;
		return p;
	}
}
