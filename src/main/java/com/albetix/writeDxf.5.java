package com.albetix;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes DXF entities as group-code/value line pairs to pWriter, which must be set before any
 * write call. Every entity takes its handle from HexIndex, so one instance must write all entities
 * of a file to keep the handles unique.
 */
public class writeDxf {
	public PrintWriter	pWriter = null;
	public MathUtil		mathUtil = new MathUtil();
	private int	HexIndex		= 100, DimBlockIndex			= 0;
    public  Drawing mDrawing ; 
    public  ArrayList  mDimensionlist; 
    public  ArrayList  mInsertlist;
    public  ArrayList  mWalllist;
    public  ArrayList  mRoomlist;

	// Block names are "<drawing name>_<symbol name>" with blanks collapsed to underscores
	public void writeInserts()
	{String FileName=new File( mDrawing.Name).getName().replaceFirst("[.][^.]+$", "");
			FileName = FileName.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r","").replaceAll(" ", "_");
		for(int i = 0, length = mInsertlist.size(); i < length; i++) 
		{	InsertEnt    inSert=(InsertEnt)mInsertlist.get(i);
			String symbolNAme=FileName+"_"+new File ( inSert.getSymbolName()).getName().replaceFirst("[.][^.]+$", "");
				   // FileName is already cleaned, so this pass only changes the symbol part: "door
				   // 1.sym" gives "My_Plan_door_1".
				   symbolNAme = symbolNAme.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r","").replaceAll(" ", "_");
				   writeInsert(inSert,symbolNAme,true);
            }

	}
		
	public void writeInsert(InsertEnt pIn, String insertblockName, boolean createLayer) 
	{
		pWriter.println("  0"); pWriter.println("INSERT");
		pWriter.println("  5");
		// Incremented before it is printed, so the first handle written is 0x65, shown as "65",
		// and no two entities of one instance share a handle.
		HexIndex = HexIndex + 1;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330"); pWriter.println("1F");
		pWriter.println("100"); pWriter.println("AcDbEntity");
		pWriter.println("  8");
		// With createLayer false the char '0' prints as "0", which places the entity on layer 0.
		if (createLayer == true) pWriter.println(pIn.getLayer().getLayerName());
		else pWriter.println('0');
		pWriter.println("100"); pWriter.println("AcDbBlockReference");
		pWriter.println("  2");
		pWriter.println(insertblockName);
		pWriter.println(" 10");
		pWriter.println(pIn.getInsertpnt().x);
		pWriter.println(" 20");
		pWriter.println(pIn.getInsertpnt().y);
		pWriter.println(" 30"); pWriter.println("0.0");
		pWriter.println(" 41");
		pWriter.println(pIn.getScale().x);
		pWriter.println(" 42");
		pWriter.println(pIn.getScale().y);
		pWriter.println(" 43"); pWriter.println("1.0");
		pWriter.println(" 50");
		pWriter.println(pIn.getRotation());
		return;
		}

	public void writeWalls()
	{ 
	for(int i = 0, length = mWalllist.size(); i < length; i++) 

	{	WallEnt    wall=(WallEnt)mWalllist.get(i);
		 // Block names come from the list index ("Wall_0", "Wall_1", ...), so reordering mWalllist
		 // changes which block each insert refers to.
		 writeWall(wall,"Wall_"+Integer.toString(i),true);
     }
	}
	
	public void writeWall(WallEnt pIn, String insertblockName, boolean createLayer) 
	{
		pWriter.println("  0"); pWriter.println("INSERT");
		pWriter.println("  5");
		HexIndex = HexIndex + 1;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330"); pWriter.println("1F");
		pWriter.println("100"); pWriter.println("AcDbEntity");
		pWriter.println("  8");
		if (createLayer == true) pWriter.println(pIn.getLayer().getLayerName());
		else pWriter.println('0');
		pWriter.println("100"); pWriter.println("AcDbBlockReference");
		pWriter.println("  2");
		pWriter.println(insertblockName);
		// Inserted at the origin with scale 1 and no rotation, so the block's own coordinates are
		// the drawing coordinates.
		pWriter.println(" 10"); pWriter.println("0.0");
		pWriter.println(" 20"); pWriter.println("0.0");
		pWriter.println(" 30"); pWriter.println("0.0");
		pWriter.println(" 41"); pWriter.println("1.0");
		pWriter.println(" 42"); pWriter.println("1.0");
		pWriter.println(" 43"); pWriter.println("1.0");
		pWriter.println(" 50"); pWriter.println("0.0");
		return;
		}

	
	public void writeRooms()
	{ 
	for(int i = 0, length = mRoomlist.size(); i < length; i++) 

	{	RoomEnt    room=(RoomEnt)mRoomlist.get(i);
		 // Names follow list order ("Room_0", ...), in the same way as the walls.
		 writeRoom(room,"Room_"+Integer.toString(i),true);
     }
	}

	public void writeRoom(RoomEnt pIn, String insertblockName, boolean createLayer) 
	{
		pWriter.println("  0"); pWriter.println("INSERT");
		pWriter.println("  5");
		HexIndex = HexIndex + 1;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330"); pWriter.println("1F");
		pWriter.println("100"); pWriter.println("AcDbEntity");
		pWriter.println("  8");
		if (createLayer == true) pWriter.println(pIn.getLayer().getLayerName());
		else pWriter.println('0');
		pWriter.println("100"); pWriter.println("AcDbBlockReference");
		pWriter.println("  2");
		pWriter.println(insertblockName);
		pWriter.println(" 10"); pWriter.println("0.0");
		pWriter.println(" 20"); pWriter.println("0.0");
		pWriter.println(" 30"); pWriter.println("0.0");
		pWriter.println(" 41"); pWriter.println("1.0");
		pWriter.println(" 42"); pWriter.println("1.0");
		pWriter.println(" 43"); pWriter.println("1.0");
		pWriter.println(" 50"); pWriter.println("0.0");
		return;
		}

	public void writeDimensions()
	{
	for(int i = 0, length = mDimensionlist.size(); i < length; i++) {DimensionEnt dimension = (DimensionEnt)mDimensionlist.get(i);
	// Passes the list index, so the first dimension references block "*D1", the second "*D2", and
	// so on.
	writeDimension( dimension,  i,  true);}
	} 
	
	public void writeDimension(DimensionEnt pIn, int dimId, boolean createLayer)
	{   DimensionEnt dim =  pIn;
		dim.getDimensionPoints();
		boolean CircleTpye = false;
		pWriter.println("  0");
		// Types below 5 are written as linear dimensions. Every other type is written as an arc
		// dimension.
		if ( dim.  getDimType()  <5) {
				             pWriter.println("DIMENSION");
									 CircleTpye = false;
										
				             }

		else 
		{
			              pWriter.println("ARC_DIMENSION");
			              CircleTpye = true;
		}
		pWriter.println("  5");
		HexIndex = HexIndex + 1;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("1F");
		pWriter.println("100");
		pWriter.println("AcDbEntity");
		pWriter.println("  8");
		if (createLayer == true) pWriter.println(dim.getLayer().getLayerName());
		else pWriter.println('0');
		
		pWriter.println("  6");//LINE Style
		pWriter.println(mDrawing.  LineStylePatternList .get(dim.  getDimensionStyle ().  getDimensionLineStyle ().  getLinetypeind ()).getLineStyleName());
		
		pWriter.println(" 48");//Factor
		pWriter.println(Double.toString(dim.  getDimensionStyle ().getDimensionLineStyle().getFactor()));		
		
		pWriter.println(" 62");
		// 256 is the ByLayer colour index. The true colour in group 420 follows it.
		pWriter.println("   256");
		pWriter.println("420");
		pWriter.println(Integer.toString(getColorRGB(dim.getDimensionStyle().getDimensionLineStyle().getColorRGB())));
		
		pWriter.println("100");
		pWriter.println("AcDbDimension");
		pWriter.println("  2");
		// dimId 0 gives "*D1".
		pWriter.println("*D"+String.valueOf(dimId + 1));
		
		if (CircleTpye == false)
		{	
			pWriter.println(" 10"); //DimLine Pnt
            pWriter.println(dim. getDimPlacePnt().x);
            pWriter.println(" 20");
            pWriter.println(dim. getDimPlacePnt().y);
            pWriter.println(" 30"); pWriter.println("0.0");
            pWriter.println(" 11"); //Dimension Text Pnt
            pWriter.println(dim. pt11.x);
            pWriter.println(" 21");
            pWriter.println(dim. pt11.y);
            pWriter.println(" 31"); pWriter.println("0.0");
            
            pWriter.println(" 70");
		    // 160 is 128 + 32 over dimension type 0. These are the bits for user-placed text and a
		    // block owned by this dimension.
		    pWriter.println("   160");
		    // A null or empty override writes no group 1, so the measured value is shown.
		    if 		((dim.getDimTextOverWrite()!=null) && (!dim.getDimTextOverWrite().isEmpty()))
		    {
		    	pWriter.println("  1");
		    	pWriter.println(dim.getDimTextOverWrite());
		    }
		    pWriter.println(" 71");
		    // 5 is the middle-centre text attachment point.
		    pWriter.println("     5");
		    
		    pWriter.println(" 42"); pWriter.println(dim.calcLen);
		    pWriter.println(" 73"); pWriter.println("     0");
		    pWriter.println(" 74"); pWriter.println("     0");
		    pWriter.println(" 75"); pWriter.println("     0");
		    
		    
		    pWriter.println("  3");
		    // Every dimension names style ISO-25. Its own settings travel as overrides in the
		    // DSTYLE data below.
		    pWriter.println("ISO-25");
		    
		    pWriter.println("100");
		    pWriter.println("AcDbAlignedDimension");
		    pWriter.println(" 13"); // Line Start Point
		    pWriter.println(dim.getDimPnt1().x);
		    pWriter.println(" 23");
		    pWriter.println(dim.getDimPnt1().y);
		    pWriter.println(" 33"); pWriter.println("0.0");
		    pWriter.println(" 14"); // Line END PINT
		    pWriter.println(dim.getDimPnt2().x);
		    pWriter.println(" 24");
		    pWriter.println(dim.getDimPnt2().y);
		    pWriter.println(" 34"); pWriter.println("0.0");
		    pWriter.println(" 50"); 
		    pWriter.println(dim.getDimAng()/3.141592653589793*180.0); // this is angle, radians to degrees
		    pWriter.println("100");
		    pWriter.println("AcDbRotatedDimension");
			
		} //type is linear
		else // circle arc
		{
				//convert polar to XY, the circle center is the DimPlacePnt
				float X5=(float)(dim.  getDimPlacePnt ().  x+dim.  getDimPnt1 ().  y*Math.cos((float)java.lang.Math.toRadians( dim.  getDimPnt2 ().  x)));
				float Y5=(float)(dim.  getDimPlacePnt ().  y+dim.  getDimPnt1 ().  y*Math.sin((float)java.lang.Math.toRadians( dim.  getDimPnt2 ().  x)));
				Point2D DimLineP1 =  new  Point2D(X5,Y5) ;
				
			    X5=(float)(dim.  getDimPlacePnt ().  x+dim.  getDimPnt1 ().  y*Math.cos((float)java.lang.Math.toRadians( dim.  getDimPnt2 ().  y)));
				Y5=(float)(dim.  getDimPlacePnt ().  y+dim.  getDimPnt1 ().  y*Math.sin((float)java.lang.Math.toRadians( dim.  getDimPnt2 ().  y)));
				Point2D DimLineP2 =  new  Point2D(X5,Y5) ;
					
				float length  =  dim.  getDimPnt1 (). y;
				X5=(float)(dim.  getDimPlacePnt ().  x+ (length  +10 )*Math.cos((float)Math.toRadians( dim.  getDimPnt2 ().  x)));
				Y5=(float)(dim.  getDimPlacePnt ().  y+ (length +10 )*Math.sin((float)Math.toRadians( dim.  getDimPnt2 ().  x)));
				new  Point2D(X5,Y5) ;
					
				X5=(float)(dim.  getDimPlacePnt ().  x+ (length +10)*Math.cos((float)Math.toRadians( dim.  getDimPnt2 ().  y )));
				Y5=(float)(dim.  getDimPlacePnt ().  y+ (length +10)*Math.sin((float)Math.toRadians( dim.  getDimPnt2 ().  y)));
				new  Point2D(X5,Y5) ;

			    X5=(float)(dim.  getDimPlacePnt ().  x+dim.  getDimPnt1 ().  x*Math.cos((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  x)));
			    Y5=(float)(dim.  getDimPlacePnt ().  y+dim.  getDimPnt1 ().  x*Math.sin((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  x)));
			    Point2D ArcP1  =  new  Point2D(X5,Y5) ;

				X5=(float)(dim.  getDimPlacePnt ().  x+dim.  getDimPnt1 ().  x*Math.cos((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  y)));
			    Y5=(float)(dim.  getDimPlacePnt ().  y+dim.  getDimPnt1 ().  x*Math.sin((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  y)));
			    Point2D  ArcP2 =  new  Point2D(X5,Y5);
				
				Point2D ArcMidPnt  =  new  Point2D(0.0F,0.0F) ;
				
				// Halfway between the start and end angles: 0 and 90 give 45 degrees.
				double midAngle =  java.lang.Math.toRadians(dim.getDimPnt2 ().  x+(dim.getDimPnt2 ().  y- dim.getDimPnt2 ().  x)/2) ;	
				           double midAngFromXAxis =mathUtil.fixAngle(midAngle) ;
				
				           if(midAngFromXAxis > (Math.PI) && midAngFromXAxis <=  2*Math.PI)
				           {
				        		// With an arc radius of 8 at 45 degrees this gives about (5.657,
				        		// 5.657) relative to the centre.
				        		ArcMidPnt.x=(float) Math.cos (midAngFromXAxis) *dim.  getDimPnt1 ().  x; 
				        		ArcMidPnt.y=(float) Math.sin (midAngFromXAxis) *dim.  getDimPnt1 ().  x;
			        		     
				           }
				           else
				           {
				        		ArcMidPnt.x=(float) Math.cos (midAngFromXAxis) *dim.  getDimPnt1 ().  x; 
				        		ArcMidPnt.y=(float) Math.sin (midAngFromXAxis) *dim.  getDimPnt1 ().  x;
				            }
				           
				// The offset is taken from the centre first and only then shifted to drawing
				// coordinates.
				ArcMidPnt.x =ArcMidPnt.x+dim.  getDimPlacePnt ().  x;
				ArcMidPnt.y =ArcMidPnt.y+dim.  getDimPlacePnt ().  y;
				
				
				
				pWriter.println(" 10");
			    pWriter.println( ArcP1.x);
			    pWriter.println(" 20");
			    pWriter.println(ArcP1.y);
	            pWriter.println(" 30"); pWriter.println("0.0");
			    pWriter.println(" 11");
			    // The text point is the arc midpoint.
			    pWriter.println(ArcMidPnt.x);
			    pWriter.println(" 21");
			    pWriter.println(ArcMidPnt.y);
	            pWriter.println(" 31"); pWriter.println("0.0");
	            
	            
	            pWriter.println(" 70");
			    pWriter.println("   160");
			    
			    if ((dim.getDimTextOverWrite()!=null) && (!dim.getDimTextOverWrite().isEmpty()))
			    {
			    	pWriter.println("  1");
			    	pWriter.println(dim.getDimTextOverWrite());
			    }
			    pWriter.println(" 71");
			    pWriter.println("     5");
			    
			    pWriter.println(" 42"); 
			    // Angle span in radians times getDimPnt1().y: angles 0 and 90 with 10 give about
			    // 15.708.
			    pWriter.println(Math.abs( Math.toRadians( dim.getDimPnt2 ().  x) - Math.toRadians( dim.getDimPnt2 ().  y))*dim.getDimPnt1 ().  y);
			    
			    pWriter.println(" 73"); pWriter.println("     0");
			    pWriter.println(" 74"); pWriter.println("     0");
			    pWriter.println(" 75"); pWriter.println("     0");
			    
			    
			    pWriter.println("  3");
			    pWriter.println("ISO-25");
			    
			    pWriter.println("100");
			    pWriter.println("AcDbArcDimension");
			    
			    pWriter.println(" 13");
			    pWriter.println( DimLineP1.x);
			    pWriter.println(" 23"); pWriter.println( DimLineP1.y);
			    pWriter.println(" 33"); pWriter.println("0.0");
			    
			    pWriter.println(" 14");
			    pWriter.println( DimLineP2.x);
			    pWriter.println(" 24"); pWriter.println( DimLineP2.y);
			    pWriter.println(" 34"); pWriter.println("0.0");
				
			    pWriter.println(" 15");// Arc center
			    pWriter.println( dim.getDimPlacePnt().x);
			    pWriter.println(" 25"); pWriter.println( dim.getDimPlacePnt().y);
			    pWriter.println(" 35"); pWriter.println("0.0");
			    
			    
		// 40 start angle, 41 end angle
		pWriter.println(" 70"); pWriter.println("     0");
		// The angles are written in radians, not degrees: 90 becomes 1.5707964.
		pWriter.println(" 40"); pWriter.println((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  x));
		pWriter.println(" 41"); pWriter.println((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  y));
		pWriter.println(" 71"); pWriter.println("     0");

			    pWriter.println(" 16");//Arc Definition Pnts
			    pWriter.println( DimLineP1.x);
			    pWriter.println(" 26"); pWriter.println( DimLineP1.y);
			    pWriter.println(" 36"); pWriter.println("0.0");
			  
			    pWriter.println(" 17");
			    pWriter.println( DimLineP2.x);
			    pWriter.println(" 27"); pWriter.println( DimLineP2.y);
			    pWriter.println(" 37"); pWriter.println("0.0");
		}

		// DSTYLE overrides are xdata under the ACAD application. Each 1070 variable number is
		// followed by its value, and the "{" here must be matched by the "}" written at the end.
		pWriter.println("1001");
	pWriter.println("ACAD");
	pWriter.println("1000");
	pWriter.println("DSTYLE");
	pWriter.println("1002");
	pWriter.println("{");

	   	  // 173 set to 1 turns on separate first and second arrow blocks, which the 343/344
	   	  // entries below rely on.
	   	  pWriter.println("1070"); pWriter.println("  173");
	   	  pWriter.println("1070"); pWriter.println("    1");
	   	  pWriter.println("1070"); pWriter.println("   41");
	      pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().getDimAsz());
	  
	 	  pWriter.println("1070"); pWriter.println("   42");
	 	  pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().getDimExo1());
	  
	 	  pWriter.println("1070"); pWriter.println("   44");
	 	  pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().getDimExe());
	     
	 	  pWriter.println("1070"); pWriter.println("   46");
	 	  pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().getDimOvr());
	 	 
	 	  pWriter.println("1070"); pWriter.println("   78");
	 	  // 78 is forced to 0 for every dimension, whatever the style holds.
	 	  pWriter.println("1070"); pWriter.println("0");
	 	  pWriter.println("1070"); pWriter.println("  140");
	 	  pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().DimTextHeight);
	 	  
	 	  pWriter.println("1070"); pWriter.println("  147");
	 	  pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().getDimTextOffset());
	     
	 	  pWriter.println("1070"); pWriter.println("  271");
	 	  pWriter.println("1070"); pWriter.println(dim.getDimensionStyle().getDimDec());
	 	 
	 	  pWriter.println("1070"); pWriter.println("  278");
	 	  // 46 and 44 are the character codes of '.' and ','.
	 	  pWriter.println("1070"); if(dim.getDimensionStyle().isDimSeperatorDot() == true) pWriter.println("46");else pWriter.println("44");//46 for Dot
	     
	     
	 	  // Value 1 writes group 344 with handle DimBlockIndex+1, and value 2 writes 343 with
	 	  // DimBlockIndex+2. Any other value writes nothing. DimBlockIndex stays 0 in this class,
	 	  // so the handles are "1" and "2".
	 	  if (dim.getDimensionStyle().getDimBlk1() == 1)
	 	  {
	 	  pWriter.println("1070"); pWriter.println("  344");
	 	  pWriter.println("1005"); pWriter.println(Integer.toHexString(DimBlockIndex+1));
     	 
	      }
	      else if (dim.getDimensionStyle().getDimBlk1() == 2)
	 	  {pWriter.println("1070"); pWriter.println("  343");
	 	   pWriter.println("1005"); pWriter.println(Integer.toHexString(DimBlockIndex+2));
     		}
	     	// Uses the same value-to-code mapping as getDimBlk1, so the group written depends on
	     	// the value, not on which side is set.
	     	if (dim.getDimensionStyle().getDimBlk2() == 1)
	 	  {
	 	  pWriter.println("1070"); pWriter.println("  344");
	 	  pWriter.println("1005"); pWriter.println(Integer.toHexString(DimBlockIndex+1));
     	 
	     	}
	 	else if (dim.getDimensionStyle().getDimBlk2() == 2)
	 	   {pWriter.println("1070"); pWriter.println("  343");
	 	    pWriter.println("1005"); pWriter.println(Integer.toHexString(DimBlockIndex+2));
     		}
		pWriter.println("1002");
		pWriter.println("}");
	}
	
}
