package com.albetix;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes drawing entities as DXF group-code/value line pairs to pWriter. Every entity takes the
 * next number from HexIndex as its handle, so handles stay unique only within one instance.
 */
public class writeDxf {


	

	/**
	 * Must be set before any write method is called. Every value goes out through println, one
	 * line per group code or value.
	 */
	public PrintWriter pWriter = null;

	/**
	 * Incremented before each use, so the first handle written is 101, printed in hex as "65".
	 */
	private int HexIndex = 100;
	
	/**
	 * Needed because linetype names are looked up by index in its LineStylePatternList. An index
	 * out of range throws.
	 */
	public Drawing mDrawing;

	/**
	 * Raw lists. The writers cast each element to the matching entity type, so an element of any
	 * other type throws ClassCastException.
	 */
	public ArrayList mLinelist;
	public ArrayList mPolyLinelist;
	public ArrayList mTextlist;
	public ArrayList mArclist;
	public ArrayList mEllipselist;
	


	
	
	
	
	
	public void writePolyLines() {
		
		int i = 0;

		int l = mPolyLinelist.size();

	
		

		for (i = 0; i < l; i++) {
		
		final PolyLineEnt polyent = (PolyLineEnt) mPolyLinelist.get(i);
			
			
		writePolyLine(polyent,true);
		
			
			
		}
		
	}
	

	/**
	 * Splits the vertex list into sub-polylines and writes one LWPOLYLINE per part. It then writes
	 * a SOLID HATCH if the style is filled and a pattern HATCH if it is hatched. Lists with fewer
	 * than two vertices write nothing at all.
	 */
	public void writePolyLine(PolyLineEnt polyent,boolean includelayer) {
		

		final ArrayList vertexlist = polyent.getVertexlist();

		
		// Example: closed flags F,F,T,F,F give two parts, vertices 0..2 (closed) and 3..4 (open).
		if (vertexlist.size()>1){
			
			

			boolean startvertexfound = false;
			
			int startvertex = 0;
			int endvertex = 0;
			int curvertex = 0;
			int polylinecount=0;
			
			// Every closed vertex ends a sub-polyline; an open last vertex ends one more.
			for (int j=0;j<vertexlist.size();j++){
				
				
				if(((Vertex)vertexlist.get(j)).isClose()){
					
					
					polylinecount=polylinecount+1;
					
					if (!startvertexfound){
						
						startvertexfound = true;
						endvertex=j;
						
						
					}
					
				}
				
				
			}

			// A trailing open run counts as one more part. If no vertex is closed, the whole list
			// is one open part.
			if(!((Vertex)vertexlist.get(vertexlist.size()-1)).isClose()){
				
				
				polylinecount=polylinecount+1;
				
				if (!startvertexfound){
					
					startvertexfound = true;
					endvertex=vertexlist.size()-1;
					
					
				}
				
			}
				
			
			// Handle of the first LWPOLYLINE. The hatch boundaries point back at firsthex+k, which
			// holds only because each loop pass takes exactly one handle.
			int firsthex = 0;
				
				for (int k=0;k<polylinecount;k++){
					
					pWriter.println("  0");
					pWriter.println("LWPOLYLINE");
					pWriter.println("  5");

					HexIndex++;
					pWriter.println(Integer.toHexString(HexIndex));
					if (k==0){
					
						firsthex = HexIndex;
					
					}
					
					pWriter.println("330");
					// Owner handle; every entity here gives the same fixed owner.
					pWriter.println("1F");
					pWriter.println("100");
					pWriter.println("AcDbEntity");
					pWriter.println("  8");
					
					if (includelayer){
					
						pWriter.println(polyent.getLayer().getLayerName());
						
					}else{
						
						pWriter.println("0");
						
					}
					pWriter.println("  6");



					pWriter.println(mDrawing.LineStylePatternList.get(polyent.getStyle().getLinetypeind()).getLineStyleName());


					pWriter.println(" 48");
					pWriter.println(Double.toString(polyent.getStyle().getFactor()));

					pWriter.println(" 62");
					// Colour index 1 is written, but the 420 true colour that follows carries the
					// actual colour.
					pWriter.println("   1");

					pWriter.println("420");
					pWriter.println(Integer.toString(getColorRGB(polyent.getStyle().getColor())));

					pWriter.println("100");
					pWriter.println("AcDbPolyline");

					pWriter.println(" 90");
					// Vertex count of this part. Example: vertices 3..4 give 2.
					pWriter.println(Integer.toString(endvertex - startvertex + 1));

					pWriter.println(" 70");
					  // The part is flagged closed only when its last vertex carries the close
					  // flag.
					  if(((Vertex)vertexlist.get(endvertex)).isClose()){
					  pWriter.println("    1");
					  }else{
						  pWriter.println("    0");
					  }

					pWriter.println(" 43");
					pWriter.println("0.0");
					
					for(int m=startvertex;m<=endvertex;m++){

						Vertex vertex = (Vertex) vertexlist.get(m);
						pWriter.println(" 10");
						pWriter.println(vertex.getmPnt().x);
						pWriter.println(" 20");
						pWriter.println(vertex.getmPnt().y);

						pWriter.println(" 42");
						pWriter.println(vertex.getmBulge());
						
					}
					
					// Moves on to the next part: it ends at the first closed vertex after this
					// one, or at the last vertex if that vertex is open.
					curvertex = endvertex + 1;
					startvertex = curvertex;
					
					startvertexfound=false;
					
					
					for (int j=curvertex;j<vertexlist.size();j++){
						
						
						if(((Vertex)vertexlist.get(j)).isClose() && !startvertexfound){
							
							endvertex=j;
							startvertexfound=true;

							
						}
						
						
					}
					
					if(!((Vertex)vertexlist.get(vertexlist.size()-1)).isClose() && !startvertexfound){
						
						
						endvertex=vertexlist.size()-1;
						startvertexfound=true;

						
					}

					
					
				}
		
			
			
			
		
		
			

			
			
			
			
			
			if (polyent.getStyle().isFilled()){
				
			
		
					for (int x=0;x<vertexlist.size();x++){
						
						
						if(((Vertex)vertexlist.get(x)).isClose() && !startvertexfound){
							
							endvertex=x;
							startvertexfound=true;

							
						}
						
						
					}
					
					

			pWriter.println("  0");
			pWriter.println("HATCH");
			pWriter.println("  5");
			

			HexIndex++;
			pWriter.println(Integer.toHexString(HexIndex));
			
			pWriter.println("330");
			pWriter.println("1F");
			pWriter.println("100");
			pWriter.println("AcDbEntity");
			pWriter.println("  8");

			
			if (includelayer){
			
				pWriter.println(polyent.getLayer().getLayerName());
				
			}else{
				
				pWriter.println("0");
				
			}
			
			pWriter.println(" 62");
			// 256 is the ByLayer colour index. The 420 true colour still sets the fill colour.
			pWriter.println("   256");

			pWriter.println("420");
			pWriter.println(Integer.toString(getColorRGB(polyent.getStyle().getFillColor())));

			pWriter.println("440");
			// 33554432 is 0x02000000, added as a flag on top of the alpha. Example: alpha 128
			// gives 33554560.
			pWriter.println(Integer.toString(polyent.getStyle().getAlpha()+33554432));


			pWriter.println("100");
			pWriter.println("AcDbHatch");

			pWriter.println(" 10");
			pWriter.println("0.0");
			pWriter.println(" 20");
			pWriter.println("0.0");
			pWriter.println(" 30");
			pWriter.println("0.0");

			// Extrusion direction (0,0,1), so the hatch lies in the XY plane.
			pWriter.println("210");
			pWriter.println("0.0");
			pWriter.println("220");
			pWriter.println("0.0");
			pWriter.println("230");
			pWriter.println("1.0");

			
			pWriter.println("  2");
			pWriter.println("SOLID");

		
			// 1 marks a solid fill. The patterned hatch below writes 0 here.
			pWriter.println(" 70");
			pWriter.println("     1");

				

			pWriter.println(" 71");
			pWriter.println("     1");

			pWriter.println(" 91");
			// Number of boundary paths, one per sub-polyline.
			pWriter.println(Integer.toString(polylinecount));
			startvertex = 0;
			for (int k=0;k<polylinecount;k++){
				
			
			pWriter.println(" 92");
			// Path type 2 marks a polyline boundary. Codes 72 and 73 flag that bulges are present
			// and that the path is closed.
			pWriter.println("        2");

			pWriter.println(" 72");
			pWriter.println("        1");

			pWriter.println(" 73");
			pWriter.println("        1");
			
			pWriter.println(" 93");
			pWriter.println(Integer.toString(endvertex - startvertex + 1));
			
			for(int m=startvertex;m<=endvertex;m++){

				Vertex vertex = (Vertex) vertexlist.get(m);
				pWriter.println(" 10");
				pWriter.println(vertex.getmPnt().x);
				pWriter.println(" 20");
				pWriter.println(vertex.getmPnt().y);

				pWriter.println(" 42");
				pWriter.println(vertex.getmBulge());
				
			}
			
			curvertex = endvertex + 1;
			startvertex = curvertex;
			
			startvertexfound=false;
			
			
			for (int j=curvertex;j<vertexlist.size();j++){
				
				
				if(((Vertex)vertexlist.get(j)).isClose() && !startvertexfound){
					
					endvertex=j;
					startvertexfound=true;

					
				}
				
				
			}
			


			pWriter.println("97");
			pWriter.println("    1");

			pWriter.println("330");
			
			
			// Links this boundary to the k-th LWPOLYLINE written above, so hatch and outline stay
			// associated.
			String path=Integer.toHexString(firsthex+k);
			pWriter.println(path);

			
			}
			
			
			
			pWriter.println("75");
			pWriter.println("   0");

			pWriter.println("76");
			// Pattern type 1 is used here; the single seed point follows at (0,0).
			pWriter.println("   1");


			pWriter.println("98");
			pWriter.println("   1");

			

			pWriter.println("10");
			pWriter.println("0.0");

			pWriter.println("20");
			pWriter.println("0.0");
			
	
		
			

		}
			
			

			
			if (polyent.getStyle().isHatched()){
				
				
				
				for (int x=0;x<vertexlist.size();x++){
					
					
					if(((Vertex)vertexlist.get(x)).isClose() && !startvertexfound){
						
						endvertex=x;
						startvertexfound=true;

						
					}
					
					
				}
				


		pWriter.println("  0");
		pWriter.println("HATCH");
		pWriter.println("  5");
		

		HexIndex++;
		pWriter.println(Integer.toHexString(HexIndex));
		
		pWriter.println("330");
		pWriter.println("1F");
		pWriter.println("100");
		pWriter.println("AcDbEntity");
		pWriter.println("  8");

		if (includelayer){
		
			pWriter.println(polyent.getLayer().getLayerName());
			
		}else{
			
			pWriter.println("0");
			
		}
		
		pWriter.println(" 62");
		pWriter.println("   256");

		pWriter.println("420");
		pWriter.println(Integer.toString(getColorRGB(polyent.getStyle().getFillColor())));

		pWriter.println("440");
		pWriter.println(Integer.toString(polyent.getStyle().getAlpha()+33554432));

		pWriter.println("100");
		pWriter.println("AcDbHatch");

		pWriter.println(" 10");
		pWriter.println("0.0");
		pWriter.println(" 20");
		pWriter.println("0.0");
		pWriter.println(" 30");
		pWriter.println("0.0");

		pWriter.println("210");
		pWriter.println("0.0");
		pWriter.println("220");
		pWriter.println("0.0");
		pWriter.println("230");
		pWriter.println("1.0");

		pWriter.println("  2");
		pWriter.println(polyent.getStyle().getHatchtype());

		pWriter.println(" 70");
		pWriter.println("     0");

		pWriter.println(" 71");
		pWriter.println("     1");

		pWriter.println(" 91");
		pWriter.println(Integer.toString(polylinecount));
		
		startvertex = 0;
		for (int k=0;k<polylinecount;k++){

		pWriter.println(" 92");
		// Path type 7 combines the polyline bit 2 with bits 1 and 4.
		pWriter.println("        7");

		pWriter.println(" 72");
		pWriter.println("        1");

		pWriter.println(" 73");
		pWriter.println("        1");
		
		pWriter.println(" 93");
		pWriter.println(Integer.toString(endvertex - startvertex + 1));
		
		for(int m=startvertex;m<=endvertex;m++){

			Vertex vertex = (Vertex) vertexlist.get(m);
			pWriter.println(" 10");
			pWriter.println(vertex.getmPnt().x);
			pWriter.println(" 20");
			pWriter.println(vertex.getmPnt().y);

			pWriter.println(" 42");
			pWriter.println(vertex.getmBulge());
			
		}
		
		curvertex = endvertex + 1;
		startvertex = curvertex;
		
		boolean endvertexfound=false;
		
		
		for (int j=curvertex;j<vertexlist.size();j++){
			
			
			if(((Vertex)vertexlist.get(j)).isClose() && !endvertexfound){
				
				endvertex=j;
				endvertexfound=true;

				
			}
			
			
		}


		pWriter.println(" 97");
		pWriter.println("    1");

		pWriter.println("330");
		
		
		String path=Integer.toHexString(firsthex+k);
		pWriter.println(path);

		
		}
		

		
		pWriter.println(" 75");
		pWriter.println("   0");

		pWriter.println(" 76");
		pWriter.println("   1");


			


			pWriter.println(" 52");
			// Pattern angle and scale. The definition lines below come from the drawing's pattern
			// named by getHatchtype.
			pWriter.println(polyent.getStyle().getHatchAngle());

			pWriter.println(" 41");
			pWriter.println(polyent.getStyle().getHatchScale());
			pWriter.println(" 77");
			pWriter.println("   0");

			HatchStylePattern hatchstylepattern = polyent.getStyle().GetHatchPattern(mDrawing, polyent.getStyle().getHatchtype());

			pWriter.println(" 78");
			// Number of pattern definition lines. Each line writes angle, base point, offset and
			// its dash lengths.
			pWriter.println(hatchstylepattern.getHatchStylePatternLine().size());

			for (int k=0;k<hatchstylepattern.getHatchStylePatternLine().size();k++){

				
				HatchStylePatternLine curhatchstylepatternline = (HatchStylePatternLine) hatchstylepattern.getHatchStylePatternLine().get(k);

				pWriter.println(" 53");
				pWriter.println(curhatchstylepatternline.getAngle());

				pWriter.println(" 43");
				pWriter.println(curhatchstylepatternline.getBasePoint().x);
				pWriter.println(" 44");
				pWriter.println(curhatchstylepatternline.getBasePoint().y);

				pWriter.println(" 45");
				pWriter.println(curhatchstylepatternline.getOffset().x);
				pWriter.println(" 46");
				pWriter.println(curhatchstylepatternline.getOffset().y);


				if (curhatchstylepatternline.getLineLength().size()>0){

					pWriter.println(" 79");
					pWriter.println(curhatchstylepatternline.getLineLength().size());

					for (int l=0;l<curhatchstylepatternline.getLineLength().size();l++){

						pWriter.println(" 49");
						pWriter.println(Double.toString((Double) curhatchstylepatternline.getLineLength().get(l)));	

					}

				}else{

					// A definition line with no dash lengths still needs an explicit count of 0.
					pWriter.println(" 79");
					pWriter.println("     0");




				}

			}
			
			

			pWriter.println(" 47");
			// Fixed pixel size value written for every patterned hatch.
			pWriter.println("0.002251932424161");

			pWriter.println(" 98");
			pWriter.println("     1");

			pWriter.println(" 10");
			pWriter.println("0.0");

			pWriter.println(" 20");
			pWriter.println("0.0");
			
	
	

		}
		
			
		}
		
		

	
		
		
	}


	
	
	public void writeTexts() {
		
		int i = 0;

		int l = mTextlist.size();

	
		

		for (i = 0; i < l; i++) {
			
			
			final TextEnt textent = (TextEnt) mTextlist.get(i);
			
			
			writeText(textent,true,false);
			
			
		
			
		}
		
	}	


	
	
	/**
	 * Writes one TEXT entity. With usestringalign, horizontal justification 1 is written and the
	 * alignment point is set equal to the start point.
	 */
	public void writeText(TextEnt textent,boolean includelayer,boolean usestringalign) {
		
		
			pWriter.println("  0");
			pWriter.println("TEXT");
			pWriter.println("  5");
			HexIndex++;
			pWriter.println(Integer.toHexString(HexIndex));
			pWriter.println("330");
			pWriter.println("1F");
			pWriter.println("100");
			pWriter.println("AcDbEntity");
			pWriter.println("  8");
			
			if (includelayer){
			
				pWriter.println(textent.getLayer().getLayerName());
				
			}else{
				
				// Prints the character '0', which gives the same line as the string "0", i.e.
				// layer 0.
				pWriter.println('0');
				
			}

			
			
			pWriter.println(" 62");
			pWriter.println("   1");

			pWriter.println("420");
			pWriter.println(Integer.toString(getColorRGB(textent.getStyle().getColor())));

			

			pWriter.println("100");
			pWriter.println("AcDbText");
			



			
			pWriter.println(" 10");
			pWriter.println(textent.getStartpnt().x);
			pWriter.println(" 20");
			pWriter.println(textent.getStartpnt().y);

			pWriter.println(" 30");
			pWriter.println("0.0");

		
			pWriter.println(" 50");
			pWriter.println(textent.getAngle());
			
			

			pWriter.println(" 40");
			pWriter.println(textent.getHeight());

		
			pWriter.println(" 41");
			pWriter.println(textent.getAspect());


			
			pWriter.println("  1");
			// The text goes out as it is. A line break inside it would split the value across DXF
			// lines.
			pWriter.println(textent.getmText());
			
			if (usestringalign){
				
				pWriter.println(" 72");
				pWriter.println("   1");
				
				pWriter.println(" 11");
				pWriter.println(textent.getStartpnt().x);
				pWriter.println(" 21");
				pWriter.println(textent.getStartpnt().y);

				pWriter.println(" 31");
				pWriter.println("0.0");

	
				
			}
			

			pWriter.println("100");
			pWriter.println("AcDbText");
			

	}

	
	
	
	public void writeLines() {
		
		int i = 0;

		int l = mLinelist.size();

	
		

		for (i = 0; i < l; i++) {
			
			
			final LineEnt lineent = (LineEnt) mLinelist.get(i);
			
			
			writeLine(lineent,true);
			


			
			
		
			
		}
		
	}	
	
	
	
/**
 * Writes one LINE entity with both points at z = 0.
 */
public void writeLine(LineEnt lineent,boolean includelayer) {
		
		
			pWriter.println("  0");
			pWriter.println("LINE");
			pWriter.println("  5");
			HexIndex++;
			pWriter.println(Integer.toHexString(HexIndex));
			pWriter.println("330");
			pWriter.println("1F");
			pWriter.println("100");
			pWriter.println("AcDbEntity");
			pWriter.println("  8");
			
			if (includelayer){
			
				pWriter.println(lineent.getLayer().getLayerName());
				
			}else{
				
				pWriter.println('0');
				
			}


			pWriter.println("  6");
			pWriter.println(mDrawing.LineStylePatternList.get(lineent.getStyle().getLinetypeind()).getLineStyleName());


			pWriter.println(" 48");
			pWriter.println(Double.toString(lineent.getStyle().getFactor()));



			

			pWriter.println(" 62");
			// ByLayer index. The 420 true colour follows.
			pWriter.println("   256");

			pWriter.println("420");
			pWriter.println(Integer.toString(getColorRGB(lineent.getStyle().getColorRGB())));

			

			pWriter.println("100");
			pWriter.println("AcDbLine");
			



			
			pWriter.println(" 10");
			pWriter.println(lineent.getStartpnt().x);
			pWriter.println(" 20");
			pWriter.println(lineent.getStartpnt().y);

			pWriter.println(" 30");
			pWriter.println("0.0");

			pWriter.println(" 11");
			pWriter.println(lineent.getEndpnt().x);
			pWriter.println(" 21");
			pWriter.println(lineent.getEndpnt().y);

			pWriter.println(" 31");
			pWriter.println("0.0");
			
	}




		public void writeArcCircles() {
				
				int i = 0;

				int l = mArclist.size();

			
				

				for (i = 0; i < l; i++) {
					
					
					final ArcEnt arcent = (ArcEnt) mArclist.get(i);
					
					
					writeArcCircle(arcent,true);
					
					
				
					
				}
				
			}	
			
			
			
	/**
	 * Writes a CIRCLE when the sweep exceeds 359, otherwise an ARC. abs makes the direction of the
	 * sweep irrelevant.
	 */
	public void writeArcCircle(ArcEnt arcent,boolean includelayer) {
			
			
		

					// Example: 0 to 360 gives 360 and becomes a CIRCLE. 10 to 369 gives 359 and
					// stays an ARC.
					if (Math.abs(arcent.getEndang() - arcent.getStartang()) > 359) {

						
						
						pWriter.println("  0");
						pWriter.println("CIRCLE");
						pWriter.println("  5");
						HexIndex++;
						pWriter.println(Integer.toHexString(HexIndex));
						pWriter.println("330");
						pWriter.println("1F");
						pWriter.println("100");
						pWriter.println("AcDbEntity");
						pWriter.println("  8");




						if (includelayer){
						
							pWriter.println(arcent.getLayer().getLayerName());
							
						}else{
							
							pWriter.println('0');
							
						}


						pWriter.println("  6");
						pWriter.println(mDrawing.LineStylePatternList.get(arcent.getStyle().getLinetypeind()).getLineStyleName());


						pWriter.println(" 48");
						pWriter.println(Double.toString(arcent.getStyle().getFactor()));



						

						pWriter.println(" 62");
						pWriter.println("   1");

						pWriter.println("420");
						pWriter.println(Integer.toString(getColorRGB(arcent.getStyle().getColor())));

						

						pWriter.println("100");
						pWriter.println("AcDbCircle");
						



						
						pWriter.println(" 10");
						pWriter.println(arcent.getCenter().x);
						pWriter.println(" 20");
						pWriter.println(arcent.getCenter().y);

						pWriter.println(" 30");
						pWriter.println("0.0");

						
						pWriter.println(" 40");
						pWriter.println(arcent.getRadius());

					}else{

						
						
						
						
						pWriter.println("  0");
						pWriter.println("ARC");
						pWriter.println("  5");
						HexIndex++;
						pWriter.println(Integer.toHexString(HexIndex));
						pWriter.println("330");
						pWriter.println("1F");
						pWriter.println("100");
						pWriter.println("AcDbEntity");
						pWriter.println("  8");

						
						
						if (includelayer){
						
							pWriter.println(arcent.getLayer().getLayerName());
							
						}else{
							
							pWriter.println('0');
							
						}
						
						
						pWriter.println("  6");
						pWriter.println(mDrawing.LineStylePatternList.get(arcent.getStyle().getLinetypeind()).getLineStyleName());


						pWriter.println(" 48");
						pWriter.println(Double.toString(arcent.getStyle().getFactor()));



					
						// An ARC carries the AcDbCircle subclass with centre and radius first,
						// then AcDbArc with the angles. This order must be kept.
						pWriter.println("100");
						pWriter.println("AcDbCircle");
						

						
						pWriter.println(" 62");
						pWriter.println("   1");

						pWriter.println("420");
						pWriter.println(Integer.toString(getColorRGB(arcent.getStyle().getColor())));

						
						pWriter.println(" 10");
						pWriter.println(arcent.getCenter().x);
						pWriter.println(" 20");
						pWriter.println(arcent.getCenter().y);

						pWriter.println(" 30");
						pWriter.println("0.0");

						
						pWriter.println(" 40");
						pWriter.println(arcent.getRadius());

						

						pWriter.println("100");
						pWriter.println("AcDbArc");
						



						
						pWriter.println(" 50");
						pWriter.println(arcent.getStartang());
						pWriter.println(" 51");
						pWriter.println(arcent.getEndang());

					}
			
			}	
						
		
		
/**
 * The ellipse writer takes the same layer flag as the other writers; true writes each entity's own
 * layer.
 */
public void writeEllipses() {
	
	int i = 0;

	int l = mEllipselist.size();

	for (i = 0; i < l; i++) {
		
		
		final EllipseEnt ellipseent = (EllipseEnt) mEllipselist.get(i);
		
		
		writeEllipse(ellipseent,true);
		
		
	
		
	}
	
}		
			
			
		

}
