/*
 * Reads a NAS XML file with a pull parser and turns its features into entities of the canvas's
 * current drawing. Surface outlines become polylines, arc segments become arcs, point-location
 * features become arcs, and other positioned features become text entities. The constructor checks
 * the root tag and then walks two element paths, enthaelt/FeatureCollection/featureMember and
 * geaenderteObjekte/Transaction/Insert, which both end in readNodeAX for each feature. readNodeAX
 * creates fresh textEnt, textValue, polyLineEnt and arcEnt fields that the nested readers fill,
 * and then stores what was filled. All coordinates are shifted by the first pair read from the
 * file, and after parsing readNasText pairs each collected text value with its text entity by id.
 */
package com.ixvidor.mobilcadpro;

import android.content.Context;
import android.widget.Toast;

import com.albetix.ArcEnt;
import com.albetix.MathUtil;
import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.TextEnt;
import com.albetix.TextValue;
import com.albetix.Vertex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NasImport {

    /**
     * Per-feature working objects. readNodeAX replaces them for each feature and the nested
     * readers fill them; they are fields so those readers can reach them without parameters.
     */
    private PolyLineEnt polyLineEnt;
    private ArcEnt arcEnt;
    private TextEnt textEnt;
    private TextValue textValue;
    public  CanvasView   mCanvasView;
    /**
     * Running bounds of the offset polyline coordinates; only readNodeLineStringSegment updates
     * them, through minmaxx and minmaxy.
     */
    public double minx=100000000.0;
    public double miny=100000000.0;
    public double maxx=0.00000001;
    public double maxy=0.00000001;
    /**
     * Origin taken from the first coordinate pair in the file, by whichever reader sees one first;
     * every later coordinate is stored relative to it. Example: a first pair 500000.0 5700000.0
     * sets the offset, so a later 500010.5 5700003.0 becomes (10.5, 3.0). Subtracting in double
     * before the float cast keeps small differences that a float would lose beside values in the
     * millions.
     */
    public double offsetX;
    public double offsetY;
    /**
     * Set once the offset exists; from then on no reader changes offsetX or offsetY.
     */
    public boolean offsetIsSet=false;
    /**
     * TextValue objects that have an id and a non-empty value, collected per feature and linked to
     * text entities by readNasText after the whole file is read.
     */
    public ArrayList TextValuelist = new ArrayList();

    /**
     * Parses the whole file during construction, so a finished instance is the finished import; IO
     * and parse errors propagate to the caller.
     */
    public NasImport(String FileName,  Context context, CanvasView cv) throws Exception {
        mCanvasView=cv;
        // Only the polyline list is emptied here; texts and arcs are appended to the lists as they
        // stand.
        mCanvasView.currDrawing.PolyLinelist.clear();
        XmlPullParser xpp = android.util.Xml.newPullParser();
        File file = new File(FileName);
        FileInputStream  is=new FileInputStream(file);
        // Namespace processing is off, so getName returns prefixed names such as wfs:Insert, which
        // is why every comparison here includes the prefix.
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        xpp.setInput(is, null);
        // Moves past the prolog to the root start tag, whose name decides whether the file is
        // read.
        xpp.nextTag();
        String Tag = xpp.getName();
        // Any root name containing Bestandsdaten is accepted; otherwise nothing is parsed and the
        // toast is the only result.
        if (Tag.contains("Bestandsdaten")==false) {
            // The import runs on CadViewActivity's loader thread, so the toast is shown on the view's UI thread.
            mCanvasView.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, "Datei "+FileName+" konnte nicht gelesen werden", Toast.LENGTH_LONG).show() ;
                }
            });
        } else {
            // Walks the root's children until its end tag. Each reader called below leaves the
            // parser on the end tag of the element it handled, which keeps this loop's END_TAG
            // test aimed at the root.
            while (xpp.next()!=XmlPullParser.END_TAG) {
                String tag= xpp.getName();
                int eventType = xpp.getEventType();
                if (eventType!=XmlPullParser.START_TAG){continue;}
                String name = xpp.getName();
                if (name.equals("enthaelt")){
                    readNodeEnthaelt(xpp);
                } else if (name.equals("adv:enthaelt")){
                    readNodeEnthaelt(xpp);
                }else if (name.equals("geaenderteObjekte")){
                    readNodegeaenderteObjekte(xpp);
                }else{
                    skip(xpp);
                }
            }
            // Runs after the whole file, so each lookup sees every text entity regardless of where
            // it appeared in the file.
            readNasText();
        }
    }

    /**
     * For each collected text value, looks up the text entity with a matching id and hands it to
     * setTextatrib; the result is passed even when it is null.
     */
    public void readNasText(){
        int psize = TextValuelist.size();
        for(int p=0;p<psize;p++){
            TextValue tv=(TextValue)TextValuelist.get(p);
            TextEnt mte = readTextEnt(tv.getId());
            if (mte!=null){
                 tv.setTextatrib(mte);
            }else{
                tv.setTextatrib(mte);
            }
        }

    }

    /**
     * Linear scan of the drawing's Textlist for the first entity whose mNasId or mNasLinkId equals
     * ID; returns null when the list is empty or nothing matches.
     */
    public TextEnt readTextEnt(String ID){
        int size = mCanvasView.currDrawing.Textlist.size();
        TextEnt  te=null;
        // The flag is needed because te still holds the last entity scanned when nothing matched;
        // with three entities and no match, te would be the third.
        boolean found=false;
        for (int i = 0; i < size ; i++) {
            te = mCanvasView.currDrawing.Textlist.get(i);
            if (ID.equals(te.mNasId)){found=true;break;}
            // mNasLinkId may be null, so it is tested before comparing.
            String ID2=te.mNasLinkId;
            if (ID2!=null){
                if (ID.equals(ID2)){found=true;break;}
            }
        }
        if (found){
            return te;
        }else{
            return null;
        }
    }

    /**
     * Only wfs:FeatureCollection children are read and all others are skipped whole; there is no
     * require check because this method serves both enthaelt and adv:enthaelt.
     */
    private void readNodeEnthaelt(XmlPullParser xpp)throws XmlPullParserException, IOException {
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("wfs:FeatureCollection")){
                readNodeFeatureCollection(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Reads every gml:featureMember of the collection; require throws if the parser is not on this
     * start tag.
     */
    private void readNodeFeatureCollection(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "wfs:FeatureCollection");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:featureMember")){
                readNodefeatureMember(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Each element inside a featureMember is treated as one feature and passed to readNodeAX with
     * its own tag name.
     */
    private void readNodefeatureMember(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "gml:featureMember");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name!=null){
                readNodeAX(xpp,name);
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Second path into features: geaenderteObjekte holds wfs:Transaction elements whose wfs:Insert
     * children contain the features.
     */
    private void readNodegeaenderteObjekte(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "geaenderteObjekte");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("wfs:Transaction")){
                readNodeTransaction(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    private void readNodeTransaction(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "wfs:Transaction");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("wfs:Insert")){
                readNodeInsert(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * As in readNodefeatureMember, every child element is a feature handed to readNodeAX.
     */
    private void readNodeInsert(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "wfs:Insert");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name!=null){
                readNodeAX(xpp,name);
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Imports one feature element named a. The layer, the four working objects and the point flag
     * are set before the children are read, because the nested readers write into those fields;
     * after the end tag, the filled objects are stored.
     */
    private void readNodeAX(XmlPullParser xpp, String a)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, a);
        // Removing the adv: prefix maps a feature type to the same layer name with or without it;
        // adv:AX_Flurstueck and AX_Flurstueck both give AX_Flurstueck.
        a=a.replace("adv:","");
        // Every entity created for this feature takes this layer, including the fresh replacements
        // made after an arc or polyline is stored.
        mCanvasView.currDrawing.activeLayer=mCanvasView.currDrawing.GetLayer(a);
        textEnt=new TextEnt(-1,"",0,0,0,0,0.5f,mCanvasView.currDrawing.activeLayer,mCanvasView.currDrawing.drawingSettings.GetCurrentTextStyle());
        textValue=new TextValue();
        polyLineEnt=new PolyLineEnt(-1,new ArrayList<Vertex>(),false,mCanvasView.currDrawing.activeLayer,mCanvasView.currDrawing.drawingSettings.GetCurrentLineStyle());
        arcEnt=new ArcEnt(-1,0,0,0.1f,0,360,mCanvasView.currDrawing.activeLayer,mCanvasView.currDrawing.drawingSettings.GetCurrentLineStyle());
        // Features whose tag contains AX_PunktortTA store their gml:Point as an arc; all others
        // store it as the text entity's start point.
        boolean Point=false;
        if (a!=null) {
            if (a.contains("AX_PunktortTA")){Point=true;}
        }
        // The feature's gml:id becomes the id of its TextValue, which readTextEnt later compares
        // with the text entities' ids.
        String Id=xpp.getAttributeValue(null,"gml:id");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("position")){
                // In point features the arc takes an entity index here, and readNodePoint gives it
                // another when storing it; the check after the loop marks an index that was never
                // stored as -1 again.
                if (Point)arcEnt.setmId(mCanvasView.currDrawing.EntityIndex++);
                readNodeposition(xpp,Point);
            }else if (name.equals("adv:position")){
                if (Point)arcEnt.setmId(mCanvasView.currDrawing.EntityIndex++);
                readNodeposition(xpp,Point);
            }else if (name.equals("drehwinkel")){
                // The rotation text is parsed as a float; an empty or non-numeric value makes
                // Float.valueOf throw NumberFormatException.
                String Angle=readText(xpp);
                textEnt.setAngle(Float.valueOf(Angle));

            }else if (name.equals("skalierung")){
                // Scale and alignment values are read and discarded; reading them still leaves the
                // parser on their end tag like any other child.
                readText(xpp);

            }else if (name.equals("horizontaleAusrichtung")){
                readText(xpp);

            }else if (name.equals("vertikaleAusrichtung")){
                readText(xpp);

            }else if (name.equals("dientZurDarstellungVon")){
                // The href prefix urn:adv:oid: is removed, leaving the bare id that readTextEnt
                // matches against TextValue ids.
                String LinkId=xpp.getAttributeValue(null,"xlink:href");
                LinkId=LinkId.replace("urn:adv:oid:","");
                textEnt.mNasLinkId=LinkId;
                // The element's content is not needed, so skip moves to its end tag.
                skip(xpp);
            }else if (name.equals("flurstuecksnummer")){
                // Each of these branches marks the value with the feature id; because each one
                // overwrites the value, the last one read wins.
                textValue.setId(Id);
                readNodeflurstuecksnummer(xpp);
            }else if (name.equals("lagebezeichnung")){
                textValue.setId(Id);
                readNodelagebezeichnung(xpp);
            }else if (name.equals("schriftinhalt")){
                textValue.setId(Id);
                String schriftinhalt=readText(xpp);
                textValue.setValue(schriftinhalt);
            }else if (name.equals("hausnummer")){
                textValue.setId(Id);
                String num=readText(xpp);
                textValue.setValue(num);
            }else if (name.equals("name")){
                textValue.setId(Id);
                String name2=readText(xpp);
                textValue.setValue(name2);
            }else{
                skip(xpp);
            }
        }
        // If a point feature took an index at its position but stored no point, the arc left in
        // the field is marked -1 again.
        if (arcEnt.getmId()>0)arcEnt.setmId(-1);

        // A text entity is kept only with a positive id. It starts at -1; readNodePoint gives it
        // the next entity index with its position, or -1 for a malformed one.
        if (textEnt.getId()>0)mCanvasView.currDrawing.Textlist.add(textEnt);
        // A value is kept only if one of the value branches ran, setting the id, and produced a
        // non-empty string; a lagebezeichnung without an unverschluesselt child gives an empty
        // value and is dropped.
        if (textValue.getId()!=null){
            if (textValue.getValue().length()>0)TextValuelist.add(textValue);
        }

        if (polyLineEnt.getVertexlist().size()>1){
            Vertex vt= (Vertex) polyLineEnt.getVertexlist().get(polyLineEnt.getVertexlist().size()-1);
            vt.setClose();
            mCanvasView.currDrawing.AddPolyLine(polyLineEnt.getVertexlist(),false,0,0,0,polyLineEnt.getLayer(),polyLineEnt.getStyle());
            polyLineEnt=new PolyLineEnt(-1,new ArrayList<Vertex>(),false,mCanvasView.currDrawing.activeLayer,mCanvasView.currDrawing.drawingSettings.GetCurrentLineStyle());
        }
    }

    /**
     * Reads the AX_Flurstuecksnummer inside a flurstuecksnummer; other children are skipped.
     */
    private void readNodeflurstuecksnummer(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "flurstuecksnummer");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("AX_Flurstuecksnummer")){
                readNodeAX_Flurstuecksnummer(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Builds the number text from zaehler and nenner: zaehler 123 with nenner 4 gives 123/4, and
     * without a nenner the value is just 123.
     */
    private void readNodeAX_Flurstuecksnummer(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "AX_Flurstuecksnummer");
        String zaehler="";
        String nenner="";
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("zaehler")){
                zaehler=readText(xpp);
            }else if (name.equals("nenner")){
                nenner=readText(xpp);
            }else {
                skip(xpp);
            }
        }
        if (nenner.length()>0){
            textValue.setValue(zaehler+"/"+nenner);
        }else{
            textValue.setValue(zaehler);
        }
    }

    private void readNodelagebezeichnung(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "lagebezeichnung");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("AX_Lagebezeichnung")){
                readNodeAX_Lagebezeichnung(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Stores the unverschluesselt text as the value; without that child the value becomes empty
     * and readNodeAX drops it.
     */
    private void readNodeAX_Lagebezeichnung(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "AX_Lagebezeichnung");
        String text="";
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("unverschluesselt")){
                text=readText(xpp);
            }else {
                skip(xpp);
            }
        }
        textValue.setValue(text);
    }

    /**
     * Dispatches on the geometry type. There is no require check because this method serves both
     * position and adv:position, and Point is passed through to readNodePoint.
     */
    private void readNodeposition(XmlPullParser xpp,boolean Point)throws XmlPullParserException, IOException {
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:Surface")){
                readNodeSurface(xpp);
            }else if (name.equals("gml:MultiSurface")){
                readNodeMultiSurface(xpp);
            }else if (name.equals("gml:Point")){
                readNodePoint(xpp,Point);
            }else{
                skip(xpp);
            }
        }
    }

    /**
     * A MultiSurface is read as its member surfaces, each handled as a single gml:Surface would
     * be, so each of their rings yields its own polylines.
     */
    private void readNodeMultiSurface(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "gml:MultiSurface");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:surfaceMember")){
                readNodesurfaceMember(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    private void readNodesurfaceMember(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "gml:surfaceMember");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:Surface")){
                readNodeSurface(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Both patch container names are read the same way; the name is passed on so readNodepatches
     * can require the right tag.
     */
    private void readNodeSurface(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "gml:Surface");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:patches")){
                readNodepatches(xpp,"gml:patches");
            }else if (name.equals("gml:polygonPatches")){
                readNodepatches(xpp,"gml:polygonPatches");
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Reads the gml:pos of a point, which must hold exactly two tokens such as 500010.5 5700003.0;
     * a position with three values stores nothing.
     */
    private void readNodePoint(XmlPullParser xpp, boolean Point)throws XmlPullParserException, IOException {
        double XY[] = new double[2];
        xpp.require(XmlPullParser.START_TAG, null, "gml:Point");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:pos")){
                String pos=readText(xpp);
                // jetzt XY
                String XYString[]=pos.split(" ");
                int size=XYString.length;
                if (size==2) {
                    if (offsetIsSet==false) {
                        offsetX=Double.valueOf(XYString[0]);
                        offsetY=Double.valueOf(XYString[1]);
                        offsetIsSet=true;
                    }
                    XY[0] = Double.valueOf(XYString[0]) - offsetX;
                    XY[1] = Double.valueOf(XYString[1]) - offsetY;
                    if (Point) {
                        // Each point consumes the next entity index, sets the centre and is added
                        // to Arclist. The feature's arcEnt is then replaced by a fresh one with id -1.
                        arcEnt.setmId(mCanvasView.currDrawing.EntityIndex++);
                        arcEnt.setCenter(new Point2D((float) XY[0],(float) XY[1]));
                        mCanvasView.currDrawing.Arclist.add(arcEnt);
                        arcEnt=new ArcEnt(-1,0,0,0.1f,0,360,mCanvasView.currDrawing .activeLayer,mCanvasView.currDrawing.drawingSettings.GetCurrentLineStyle());
                    }else{
                        // Text ids use pre-increment, so a text takes EntityIndex after it is
                        // raised, while arcs take the value before.
                        textEnt.setId(++mCanvasView.currDrawing.EntityIndex);
                        textEnt.setStartpnt(new Point2D((float) XY[0], (float) XY[1]));
                    }
                }else{
                    if (Point) {
                        arcEnt.setmId(-1);
                    }else{
                        textEnt.setId(-1);
                    }
                }
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Reads each gml:PolygonPatch inside the container named patch.
     */
    private void readNodepatches(XmlPullParser xpp,String patch)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, patch);
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:PolygonPatch")){
                readNodePolygonPatch(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Only the exterior boundary is read; interior rings and any other child are skipped, so holes
     * do not appear in the drawing.
     */
    private void readNodePolygonPatch(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "gml:PolygonPatch");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:exterior")){
                readNodeexterior(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    private void readNodeexterior(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "gml:exterior");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:Ring")){
                readNodeRing(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * A ring may be built from several curveMember curves; each is read in turn, and each line
     * segment's posList becomes its own polyline.
     */
    private void readNodeRing(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "gml:Ring");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:curveMember")){
                readNodecurveMember(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    private void readNodecurveMember(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "gml:curveMember");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:Curve")){
                readNodeCurve(xpp);
            }else {
                skip(xpp);
            }
        }
    }

    private void readNodeCurve(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "gml:Curve");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:segments")){
                readNodesegments(xpp );
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Straight segments go to readNodeLineStringSegment and circular arcs to readNodeArcSegment;
     * other segment types are skipped and not imported.
     */
    private void readNodesegments(XmlPullParser xpp)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "gml:segments");
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:LineStringSegment")){
                readNodeLineStringSegment(xpp,"gml:LineStringSegment");
            }else if (name.equals("gml:Arc")){
                readNodeArcSegment(xpp,"gml:Arc");
            }else {
                skip(xpp);
            }
        }
    }

    /**
     * Converts a three-point gml:Arc into an arc entity. The posList must hold exactly six numbers
     * (start, middle, end), and other counts store nothing. MathUtil.circ is called with start,
     * end and middle, and its results 0 to 4 are read as centre x, centre y, radius and two
     * angles, the angles converted from radians with Math.toDegrees.
     */
    private void readNodeArcSegment(XmlPullParser xpp,String line)throws XmlPullParserException, IOException {
        double p1[] = new double[2];
        double p2[] = new double[2];
        double p3[] = new double[2];
        MathUtil mathUtil = new MathUtil();
        xpp.require(XmlPullParser.START_TAG, null, line);
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            String name = xpp.getName();
            if (name.equals("gml:posList")){
                String pos=readText(xpp);
                // jetzt XY
                String Value[]=pos.split(" ");
                int size=Value.length;
                if (size==6) {
                    if (offsetIsSet==false) {
                        offsetX=Double.valueOf(Value[0]);
                        offsetY=Double.valueOf(Value[1]);
                        offsetIsSet=true;
                    }
                    p1[0] = Double.valueOf(Value[0]) - offsetX;
                    p1[1] = Double.valueOf(Value[1]) - offsetY;
                    p2[0] = Double.valueOf(Value[2]) - offsetX;
                    p2[1] = Double.valueOf(Value[3]) - offsetY;
                    p3[0] = Double.valueOf(Value[4]) - offsetX;
                    p3[1] = Double.valueOf(Value[5]) - offsetY;
                    double a[] = mathUtil.circ(p1,p3,p2);
                    double x=a[0],y=a[1],r=a[2];
                    double startang=Math.toDegrees(a[3]);
                    double endang=Math.toDegrees(a[4]);
                    // The stored arc takes the current index, which is then raised. A fresh arc
                    // replaces it so that later segments of the feature don't overwrite the stored
                    // object.
                    arcEnt.setmId (mCanvasView.currDrawing.EntityIndex++);
                    arcEnt.setCenter(new Point2D((float) x,(float) y));
                    arcEnt.setRadius ((float) r);
                    arcEnt.setStartang((float) startang);
                    arcEnt.setEndang((float) endang);
                    mCanvasView.currDrawing.Arclist.add(arcEnt);
                    arcEnt=new ArcEnt(-1,0,0,0.1f,0,360,mCanvasView.currDrawing.activeLayer,mCanvasView.currDrawing.drawingSettings.GetCurrentLineStyle());
                }
            } else {
                skip(xpp);
            }
        }
    }

    /**
     * Turns a gml:posList into polyline vertices, reading tokens alternately as x and y. Example
     * with offset 100 200 already set: 110 210 120 230 gives vertices (10,10) and (20,30). Tokens
     * must be separated by single spaces, since an empty token makes Double.valueOf throw.
     */
    private void readNodeLineStringSegment(XmlPullParser xpp,String line)throws XmlPullParserException, IOException {
        double x = 0;
        double y=0;
        int index = 0;
        xpp.require(XmlPullParser.START_TAG, null, line);
        while (xpp.next() != XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }
            String name = xpp.getName();
            if (name.equals("gml:posList")) {
                String pos=readText(xpp);
                // jetzt x und y
                String XY[]=pos.split(" ");
                int size=XY.length;
                // index tracks whether the next token is an x (0) or a y (1); a trailing lone x
                // adds no vertex.
                index=0;
                for (int i=0;i<size;i++) {
                    if (index == 0) {
                        // The offset is completed only at the y token, so offsetIsSet turns true
                        // after both parts are taken from the first pair.
                        if (offsetIsSet==false) {
                            offsetX = Double.valueOf(XY[i]);
                        }
                        x = Double.valueOf(XY[i])-offsetX;
                        minmaxx(x);
                        index = 1;
                    } else if (index == 1) {
                        if (offsetIsSet==false) {
                            offsetY = Double.valueOf(XY[i]);
                            offsetIsSet=true;
                        }
                        y = Double.valueOf(XY[i])-offsetY;
                        minmaxy(y);
                        polyLineEnt.addVertex((float)x,(float)y,0);
                        index = 0;
                    }
                }
                // Two or more vertices are stored as a polyline after the last vertex is marked
                // with setClose; a single vertex stays in polyLineEnt and is joined by the
                // vertices of the next posList.
                if (polyLineEnt.getVertexlist().size()>1){
                    Vertex vt= (Vertex) polyLineEnt.getVertexlist().get(polyLineEnt.getVertexlist().size()-1);
                    vt.setClose();
                    mCanvasView.currDrawing.AddPolyLine(polyLineEnt.getVertexlist(),false,0,0,0,polyLineEnt.getLayer(),polyLineEnt.getStyle());
                    // Starts an empty PolyLineEnt so the next segment begins its own vertex list.
                    polyLineEnt=new PolyLineEnt(-1,new ArrayList<Vertex>(),false,mCanvasView.currDrawing.activeLayer,mCanvasView.currDrawing.drawingSettings.GetCurrentLineStyle());
                }
            } else {
                skip(xpp);
            }
        }
    }

    /**
     * Skips the first child element of Node and returns with the parser on that child's end tag.
     */
    private XmlPullParser readFistNode(XmlPullParser xpp,String Node)throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, Node);
        while (xpp.next()!=XmlPullParser.END_TAG) {
            int eventType = xpp.getEventType();
            if (eventType!=XmlPullParser.START_TAG){continue;}
            skip(xpp);
            return xpp;
        }
        xpp.require(XmlPullParser.START_TAG, null, xpp.getName());
        return xpp;
    }


    /**
     * Returns the text content of the current element and leaves the parser on its end tag. For an
     * empty element the first next() already reaches that end tag, so "" is returned without a
     * nextTag call.
     */
    private String readText(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String result = "";
        if (xpp.next() == XmlPullParser.TEXT) {
            result = xpp.getText();
            xpp.nextTag();
        }
        return result;
    }

    /**
     * Moves past the whole current element, nested children included, by counting depth until the
     * matching end tag. Example: on <a><b/></a> depth goes 1, then 2 after <b>, 1 after </b> and 0
     * after </a>, where it stops. Throws IllegalStateException when not called on a start tag.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Widens the running x bounds with one offset coordinate; minmaxy does the same for y.
     */
    private void minmaxx(double x){
        if (x<minx)minx=x;
        if (x>maxx)maxx=x;
    }

    private void minmaxy(double y){
        if (y<miny)miny=y;
        if (y>maxy)maxy=y;
    }

}
