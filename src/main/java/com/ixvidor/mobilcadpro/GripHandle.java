/*
 * Turns touches on a selection handle into edits of one drawing entity, with mGripUse choosing
 * what the handle does in every method. execute runs on the tap: an Edit handle opens the entity's
 * dialog, most other roles put canvasView into GriphandleMove or GriphandleAdd with a hint, and a
 * few (straightening a curved segment, deleting a vertex) change the entity at once. While the
 * finger moves, drag draws a preview onto the supplied Canvas and sets zoomCanvas.startPoint and
 * endPoint for the dynamic input readout. update commits the final point by building a changed
 * copy and handing old and new to the matching canvasView.undo...Edit method. The vertex and
 * text-box branches of update swap mDrawingObject for the new copy, so the same handle keeps
 * working on the edited entity.
 */
package com.ixvidor.mobilcadpro;

import android.app.FragmentManager;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.albetix.ArcEnt;
import com.albetix.DimensionEnt;
import com.albetix.DoorEnt;
import com.albetix.DrawUtilCanvas;
import com.albetix.EllipseEnt;
import com.albetix.ImageEnt;
import com.albetix.InsertEnt;
import com.albetix.LineEnt;
import com.albetix.MathUtil;
import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.RoomEnt;
import com.albetix.TextEnt;
import com.albetix.Vertex;
import com.albetix.WallEnt;
import com.albetix.WindowEnt;

import java.util.ArrayList;

/**
 * One handle is bound to one entity and one role. Nothing here checks which role fits which entity
 * type, so every branch guards with instanceof, and a mismatch makes the call do nothing.
 */
public class GripHandle {
    /**
     * Role of this handle. execute, drag and update each compare it against GripUse values in an
     * if/else chain, and a value none of them tests leaves that call without effect.
     */
    GripHandles.GripUse mGripUse;
    /**
     * Entity the handle acts on, kept as Object and cast after an instanceof check. Dialogs in
     * execute receive this object itself, while drag and update mostly work on copies. The
     * vertex-move, vertex-add and room text-box branches of update reassign it to the new copy.
     */
    Object mDrawingObject;
    Paint mPaint;
    Point2D mPos;
    /**
     * Position in the entity's vertex list, or in the room's text-extent list for RoomTextBoxPnt.
     * The four-argument constructor leaves it at -1, so any branch that indexes with it needs a
     * handle made by the five-argument constructor; otherwise List.get throws
     * IndexOutOfBoundsException.
     */
    int mVertexInd = -1;
    /**
     * Geometry helper used by every branch: length, polar, project, linelen2, Circle3Pnts,
     * Circle3PntsToBulge, fixangs, fixAngle and rotpnt are all reached through this one instance.
     */
    private MathUtil mathUtil = new MathUtil();
    /**
     * Formats room area and perimeter in the drawing unit whenever a room outline changes, so the
     * text stored on the room follows its new shape.
     */
    Convert convert = new Convert();


    /**
     * Builds a handle for roles that never read mVertexInd; the index stays at its initial -1.
     */
    public GripHandle(Object mDrawingObject, Paint mPaint, GripHandles.GripUse mGripUse, Point2D mPos) {
        this.mDrawingObject = mDrawingObject;
        this.mPaint = mPaint;
        this.mPos = mPos;
        this.mGripUse = mGripUse;
    }

    /**
     * Builds a handle for polyline and room roles that address one vertex, or one label-box
     * corner, by mVertexInd. The index is stored as given and is only checked when a List access
     * uses it.
     */
    public GripHandle(Object mDrawingObject, Paint mPaint, GripHandles.GripUse mGripUse, Point2D mPos, int mVertexInd) {
        this.mDrawingObject = mDrawingObject;
        this.mPaint = mPaint;
        this.mPos = mPos;
        this.mGripUse = mGripUse;
        this.mVertexInd = mVertexInd;
    }

    /**
     * Reacts to a tap on the handle. fr is used only to show dialogs, and canvasView only for its
     * drawing lists, status, hint text and undo methods; nothing is drawn here.
     */
    public void execute(CanvasView canvasView, FragmentManager fr) {
        // Edit handles open a dialog chosen by the entity's concrete type. An object of none of
        // the listed types opens nothing.
        if (mGripUse == GripHandles.GripUse.Edit) {
            //call edit dialog
            if (mDrawingObject != null) {
                // Each dialog receives the live entity object, not a copy, and is shown with a
                // fixed tag string through the given FragmentManager.
                if (mDrawingObject instanceof LineEnt) {
                    LineDialog dialog = new LineDialog();
                    dialog.setLineValue((LineEnt) this.mDrawingObject);
                    dialog.show(fr, "LineEdit");
                } else if (mDrawingObject instanceof PolyLineEnt) {
                    PolyLineDialog dialog = new PolyLineDialog();
                    dialog.setPolyLineValue((PolyLineEnt) this.mDrawingObject);
                    dialog.show(fr, "PolyLineEdit");
                } else if (mDrawingObject instanceof ArcEnt) {
                    ArcDialog dialog = new ArcDialog();
                    dialog.setArcValue((ArcEnt) mDrawingObject);
                    dialog.show(fr, "ArcEdit");
                } else if (mDrawingObject instanceof EllipseEnt) {
                    EllipseDialog dialog = new EllipseDialog();
                    dialog.setEllipseValue((EllipseEnt) mDrawingObject);
                    dialog.show(fr, "EllipseEdit");
                } else if (mDrawingObject instanceof TextEnt) {
                    TextDialog dialog = new TextDialog();
                    dialog.setTextValue((TextEnt) mDrawingObject);
                    dialog.show(fr, "TextEdit");
                } else if (mDrawingObject instanceof DimensionEnt) {
                    DimensionDialog dialog = new DimensionDialog();
                    dialog.setDimensionValue((DimensionEnt) mDrawingObject);
                    dialog.show(fr, "DimensionEdit");
                } else if (mDrawingObject instanceof WallEnt) {
                    WallDialog dialog = new WallDialog();
                    dialog.setWallValue((WallEnt) mDrawingObject);
                    dialog.show(fr, "WallEdit");
                } else if (mDrawingObject instanceof DoorEnt) {
                    // A door holds no link to its wall here, so every wall is searched. indexOf
                    // compares with equals, and if more than one wall holds the door, the last
                    // match wins. currWall is a new WallEnt built from the match and stays null
                    // when no wall holds the door; the dialog receives that null.
                    WallEnt currWall = null;
                    for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                        WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                        if (wall1.doorList.size() > 0) {
                            int ind = wall1.doorList.indexOf((DoorEnt) mDrawingObject);
                            if (ind > -1) {
                                currWall = new WallEnt(wall1);
                            }
                        }
                    }
                    DoorDialog dialog = new DoorDialog();
                    dialog.setDoorValue((DoorEnt) mDrawingObject, currWall);
                    dialog.show(fr, "DoorEdit");
                } else if (mDrawingObject instanceof WindowEnt) {
                    // Same wall search as for doors, over each wall's windowList. The dialog gets
                    // the window and a WallEnt built from its wall, or null when no wall holds it.
                    WallEnt currWall = null;
                    for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                        WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                        if (wall1.windowList.size() > 0) {
                            int ind = wall1.windowList.indexOf((WindowEnt) mDrawingObject);
                            if (ind > -1) {
                                currWall = new WallEnt(wall1);
                            }
                        }
                    }
                    WindowDialog dialog = new WindowDialog();
                    dialog.setWindowValue((WindowEnt) mDrawingObject, currWall);
                    dialog.show(fr, "WindowEdit");
                } else if (mDrawingObject instanceof InsertEnt) {
                    InsertDialog dialog = new InsertDialog();
                    dialog.setInsertValue((InsertEnt) mDrawingObject);
                    dialog.show(fr, "InsertEdit");
                } else if (mDrawingObject instanceof ImageEnt) {
                    ImageDialog dialog = new ImageDialog();
                    dialog.setImageValue((ImageEnt) mDrawingObject);
                    dialog.show(fr, "ImageEdit");
                } else if (mDrawingObject instanceof RoomEnt) {
                    RoomDialog dialog = new RoomDialog();
                    dialog.setRoomValue((RoomEnt) mDrawingObject);
                    dialog.show(fr, "RoomEdit");
                }
            }
        } else
            //move

            if (mGripUse == GripHandles.GripUse.LineStartPnt || mGripUse == GripHandles.GripUse.LineEndPnt) {
                // Move roles change no geometry on the tap. They only switch canvasView into
                // GriphandleMove and show a hint, and leave the preview to drag and the change to
                // update.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move line point");

            } else if (mGripUse == GripHandles.GripUse.ArcRadius || mGripUse == GripHandles.GripUse.ArcStartAng || mGripUse == GripHandles.GripUse.ArcEndAng) {
                // The three arc roles share this branch and its hint, so the radius handle also
                // shows the angle text.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move arc  angle");
            } else if (mGripUse == GripHandles.GripUse.ArcRadius) {
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move arc radius");
            } else if (mGripUse == GripHandles.GripUse.EllipseAngle || mGripUse == GripHandles.GripUse.EllipseStartAng || mGripUse == GripHandles.GripUse.EllipseEndAng) {
                // Ellipse rotation, start-angle and end-angle roles share one hint; the two radius
                // roles are handled next.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move ellipse  angle");
            } else if (mGripUse == GripHandles.GripUse.EllipseRadius1 || mGripUse == GripHandles.GripUse.EllipseRadius2) {
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move ellipse radius");
            } else if (mGripUse == GripHandles.GripUse.TextStartPnt || mGripUse == GripHandles.GripUse.TextEndPnt) {
                // Text start and end points share one hint; the height handle gets its own.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move text point");
            } else if (mGripUse == GripHandles.GripUse.TextUpHight) {
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move text height");
            }
        else if (mGripUse == GripHandles.GripUse.PolyLineVertexPnt) {
                // Vertex move for a plain polyline; the new position is applied only in update.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move polyline point");

            } else if (mGripUse == GripHandles.GripUse.PolyLineVertexLineOrBulge) {
                //toggle make arc oder line
                if (mDrawingObject instanceof PolyLineEnt) {
                    // Tapping a segment's line-or-bulge handle toggles its shape. A straight
                    // segment (bulge exactly 0) enters move mode so drag can preview an arc and
                    // update can store a bulge. A curved one is straightened right away, without
                    // any drag.
                    PolyLineEnt polyLineEnt = (PolyLineEnt) mDrawingObject;
                    // The copy is made before the test, so the original stays as it is and can be
                    // passed as the old state to undoPolyLineEdit.
                    PolyLineEnt newPolyLineEnt = new PolyLineEnt(polyLineEnt);

                    // mVertexInd must be a valid index into the vertex list. The bulge stored on
                    // this vertex is the shape of the segment from it to the next vertex, as
                    // update's Circle3PntsToBulge call with this vertex and getNextVertex shows.
                    Vertex mVertex = polyLineEnt.getVertexlist().get(mVertexInd);
                    Vertex newVertex = new Vertex(mVertex);
                    if (newVertex.getmBulge() == 0) {
                        //make arc for move modus
                        canvasView.status = CanvasView.Status.GriphandleMove;
                        canvasView.hintTv.setText("move polyline bulge");

                    } else {
                        //make line
                        newVertex.setmBulge(0);
                        // The straightened vertex replaces the one at the same index in the copy.
                        // The old and new polylines go to undoPolyLineEdit as one undoable step.
                        newPolyLineEnt.getVertexlist().set(mVertexInd, newVertex);
                        canvasView.undoPolyLineEdit(polyLineEnt, newPolyLineEnt);

                    }
                }
            } else if (mGripUse == GripHandles.GripUse.PolyLineVertexAdd) {
                // Adding a vertex uses GriphandleAdd rather than GriphandleMove; update inserts
                // the new point after mVertexInd.
                canvasView.status = CanvasView.Status.GriphandleAdd;
                canvasView.hintTv.setText("add polyline point");
            } else if (mGripUse == GripHandles.GripUse.PolyLineVertexDelete) {
                if (mDrawingObject instanceof PolyLineEnt) {
                    PolyLineEnt polyLineEnt = (PolyLineEnt) mDrawingObject;
                    // Deletion only goes ahead when this exact polyline is still in PolyLinelist;
                    // if indexOf returns -1, the tap does nothing.
                    int ind = canvasView.currDrawing.PolyLinelist.indexOf(polyLineEnt);
                    if (ind >= 0) {
                        PolyLineEnt newPolyLineEnt = new PolyLineEnt(polyLineEnt);
                        // Deleting needs more than two vertices, so this handle never leaves a
                        // polyline with fewer than two. A three-vertex polyline drops to two and
                        // then refuses any further delete.
                        if (newPolyLineEnt.getVertexlist().size() > 2) {
                            Vertex mVertex = newPolyLineEnt.getVertexlist().get(mVertexInd);
                            // The close flag is read before removal because the vertex object
                            // leaves the list together with it.
                            boolean mClose = mVertex.isClose();

                            newPolyLineEnt.getVertexlist().remove(mVertexInd);
                            // If the removed vertex carried the close flag, the flag passes to the
                            // vertex that now sits just before the removed index. With four
                            // vertices and index 3 closed, removing index 3 sets the flag on index
                            // 2, which is then the last vertex.
                            if (mClose) {
                                mVertex = newPolyLineEnt.getVertexlist().get(mVertexInd - 1);
                                mVertex.setClose();
                            }
                            // The removal and the flag move happen only on the copy.
                            // undoPolyLineEdit receives old and new, so the delete can be undone.
                            canvasView.undoPolyLineEdit(polyLineEnt, newPolyLineEnt);
                        }
                    }

                }
            } else if (mGripUse == GripHandles.GripUse.RoomPolyLineVertexPnt) {
                // Room outline vertex move; update also recomputes the room's area and perimeter
                // text.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move room point");

            } else if (mGripUse == GripHandles.GripUse.RoomTextBoxPnt) {
                // Moves the room's label block. Here mVertexInd indexes the corners returned by
                // calcTextExtend, not the outline.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move room text");

            } else if (mGripUse == GripHandles.GripUse.RoomPolyLineVertexLineOrBulge) {
                //toggle make arc oder line
                if (mDrawingObject instanceof RoomEnt) {
                    // Same toggle as for polylines, applied to the outline held by the room.
                    // Straight segments enter move mode; curved ones are straightened at once
                    // through undoRoomEdit.
                    RoomEnt roomEnt = (RoomEnt) mDrawingObject;
                    RoomEnt newRoomEnt = new RoomEnt(roomEnt);

                    Vertex mVertex = roomEnt.polyLineEnt.getVertexlist().get(mVertexInd);
                    Vertex newVertex = new Vertex(mVertex);
                    if (newVertex.getmBulge() == 0) {
                        //make arc for move modus
                        canvasView.status = CanvasView.Status.GriphandleMove;
                        canvasView.hintTv.setText("move room bulge");

                    } else {
                        //make line
                        newVertex.setmBulge(0);
                        // Only the copy's outline gets the straightened vertex; the original room
                        // goes to undoRoomEdit as the old state.
                        newRoomEnt.polyLineEnt.getVertexlist().set(mVertexInd, newVertex);
                        canvasView.undoRoomEdit(roomEnt, newRoomEnt);

                    }
                }
            } else if (mGripUse == GripHandles.GripUse.RoomPolyLineVertexAdd) {
                // Adding a room vertex; update inserts it after mVertexInd and refreshes the area
                // and perimeter.
                canvasView.status = CanvasView.Status.GriphandleAdd;
                canvasView.hintTv.setText("add room point");
            } else if (mGripUse == GripHandles.GripUse.RoomPolyLineVertexDelete) {
                if (mDrawingObject instanceof RoomEnt) {
                    RoomEnt roomEnt = (RoomEnt) mDrawingObject;
                    // Room deletion mirrors polyline deletion: the room must still be in Roomlist,
                    // and its outline must keep at least two vertices.
                    int ind = canvasView.currDrawing.Roomlist.indexOf(roomEnt);
                    if (ind >= 0) {
                        RoomEnt newRoomEnt = new RoomEnt(roomEnt);
                        if (newRoomEnt.polyLineEnt.getVertexlist().size() > 2) {
                            Vertex mVertex = newRoomEnt.polyLineEnt.getVertexlist().get(mVertexInd);
                            boolean mClose = mVertex.isClose();

                            newRoomEnt.polyLineEnt.getVertexlist().remove(mVertexInd);
                            // As for polylines, a close flag on the removed vertex moves to the
                            // vertex just before the removed index.
                            if (mClose) {
                                mVertex = newRoomEnt.polyLineEnt.getVertexlist().get(mVertexInd - 1);
                                mVertex.setClose();
                            }
                            // Area and perimeter are recomputed from the copy's outline and
                            // formatted in the drawing unit before the undo step. The stored label
                            // text then matches the reduced outline.
                            newRoomEnt.setAeraPerimeter(convert.calcValToTextAddUnit(newRoomEnt.polyLineEnt.getAreaTotal(), canvasView.currDrawing.drawingSettings.Unit, 2)
                                    , convert.calcValToTextAddUnit(newRoomEnt.polyLineEnt.getPerimeterTotal(), canvasView.currDrawing.drawingSettings.Unit, 1));

                            canvasView.undoRoomEdit(roomEnt, newRoomEnt);
                        }
                    }

                }
            } else if (mGripUse == GripHandles.GripUse.DimensionPnt1 || mGripUse == GripHandles.GripUse.DimensionPnt2) {
                // Both dimension point roles share one hint; the placement point gets its own.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move dimension point");
            } else if (mGripUse == GripHandles.GripUse.DimensionPlacePnt) {
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("place dimension");
            } else if (mGripUse == GripHandles.GripUse.DimensionPnt1Arc || mGripUse == GripHandles.GripUse.DimensionPnt2Arc) {
                // Arc dimension roles use the same hints as linear ones, although update stores
                // angles and a radius for them instead of points.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move dimension point");
            } else if (mGripUse == GripHandles.GripUse.DimensionPlacePntArc) {
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("place dimension");
            } else if (mGripUse == GripHandles.GripUse.WallStartPnt || mGripUse == GripHandles.GripUse.WallEndPnt) {
                // Wall end moves; update carries the wall's doors and windows along with the new
                // wall direction.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move wall point");

            } else if (mGripUse == GripHandles.GripUse.DoorStartPnt || mGripUse == GripHandles.GripUse.DoorEndPnt) {
                // Door point and door move roles; update writes the result into the owning wall's
                // doorList.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move door point");

            } else if (mGripUse == GripHandles.GripUse.DoorMove) {
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move door");
            } else if (mGripUse == GripHandles.GripUse.WindowStartPnt || mGripUse == GripHandles.GripUse.WindowEndPnt) {
                canvasView.status = CanvasView.Status.GriphandleMove;
                // Start and end handles of a window's first point pair; the second pair follows
                // with the same hint.
                canvasView.hintTv.setText("move window point");
            } else if (mGripUse == GripHandles.GripUse.WindowStartSecondPnt || mGripUse == GripHandles.GripUse.WindowEndSecondPnt) {
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move window point");
            } else if (mGripUse == GripHandles.GripUse.WindowMove) {
                // Whole-window move; the two roles after it move only one side.
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move window");
            } else if (mGripUse == GripHandles.GripUse.WindowMoveStart) {
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move window line");
            } else if (mGripUse == GripHandles.GripUse.WindowMoveEnd) {
                canvasView.status = CanvasView.Status.GriphandleMove;
                canvasView.hintTv.setText("move window line");
            }
    }

    /**
     * Draws the live preview for the current role onto mCanvas through zoomCanvas while the touch
     * moves. x and y are used directly beside entity coordinates, so they are in the same world
     * coordinates. Branches that need a changed shape draw a copy, and no branch here writes to
     * the drawing lists or to mDrawingObject. The values set on zoomCanvas.startPoint and endPoint
     * are what the dynamic readouts measure between.
     */
    public void drag(CanvasView canvasView, Canvas mCanvas, DrawUtilCanvas zoomCanvas, float x, float y) {
        // Moving the start of a line: the preview runs from the fixed end point to the touch.
        // startPoint is that fixed end, so the polar readout shows length and direction from the
        // point that stays.
        if (mGripUse == GripHandles.GripUse.LineStartPnt) {
            if (mDrawingObject instanceof LineEnt) {
                LineEnt lineEnt = (LineEnt) mDrawingObject;
                zoomCanvas.drawLine(mCanvas, lineEnt.getEndpnt().x, lineEnt.getEndpnt().y, x, y, lineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = lineEnt.getEndpnt().x;
                zoomCanvas.startPoint.y = lineEnt.getEndpnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.LineEndPnt) {
            // Mirror of the start case: the start point stays fixed and anchors both the preview
            // and the readout.
            if (mDrawingObject instanceof LineEnt) {
                LineEnt lineEnt = (LineEnt) mDrawingObject;
                zoomCanvas.drawLine(mCanvas, x, y, lineEnt.getStartpnt().x, lineEnt.getStartpnt().y, lineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = lineEnt.getStartpnt().x;
                zoomCanvas.startPoint.y = lineEnt.getStartpnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.ArcRadius) {
            if (mDrawingObject instanceof ArcEnt) {
                ArcEnt arcEnt = (ArcEnt) mDrawingObject;
                // Radius handle: the value mathUtil.length gives for the center and the touch
                // becomes the preview radius, while both angles stay. DrawRadius then labels it
                // from the center (startPoint) to the touch (endPoint).
                float radius = (float) mathUtil.length(arcEnt.getCenter(), new Point2D(x, y));
                zoomCanvas.drawArc(mCanvas, arcEnt.getCenter().x, arcEnt.getCenter().y, radius, arcEnt.getStartang(), arcEnt.getEndang(),
                        arcEnt.getStyle().isFilled(), arcEnt.getStyle().isHatched(), arcEnt.getStyle().isFilledWithBorder(),
                        arcEnt.getStyle().getPaintFill(), arcEnt.getStyle().getPaintHatch(canvasView.currDrawing, zoomCanvas.mViewScaleX, 0f),
                        arcEnt.getStyle().getPaintBorder(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = arcEnt.getCenter().x;
                zoomCanvas.startPoint.y = arcEnt.getCenter().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawRadius(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.ArcStartAng) {
            if (mDrawingObject instanceof ArcEnt) {
                ArcEnt arcEnt = (ArcEnt) mDrawingObject;
                // atan2 of the touch relative to the center gives the new start angle in radians,
                // between -π and π, which is converted to degrees for drawArc. With the center at
                // (0,0), a touch at (0,5) gives π/2, that is 90°, and a touch at (-5,0) gives
                // 180°.
                float startangRad = (float) Math.atan2(y - arcEnt.getCenter().y, x - arcEnt.getCenter().x);
                zoomCanvas.drawArc(mCanvas, arcEnt.getCenter().x, arcEnt.getCenter().y, arcEnt.getRadius(), (float) Math.toDegrees(startangRad), arcEnt.getEndang(),
                        arcEnt.getStyle().isFilled(), arcEnt.getStyle().isHatched(), arcEnt.getStyle().isFilledWithBorder(),
                        arcEnt.getStyle().getPaintFill(), arcEnt.getStyle().getPaintHatch(canvasView.currDrawing, zoomCanvas.mViewScaleX, 0f),
                        arcEnt.getStyle().getPaintBorder(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = arcEnt.getCenter().x;
                zoomCanvas.startPoint.y = arcEnt.getCenter().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                // A radial line from the center to the touch shows where the new angle lies.
                zoomCanvas.drawLine(mCanvas, arcEnt.getCenter().x, arcEnt.getCenter().y, x, y, arcEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

            }
        } else if (mGripUse == GripHandles.GripUse.ArcEndAng) {
            if (mDrawingObject instanceof ArcEnt) {
                ArcEnt arcEnt = (ArcEnt) mDrawingObject;
                // Same angle computation as the start handle, applied to the end angle; the start
                // angle stays as stored.
                float endangRad = (float) Math.atan2(y - arcEnt.getCenter().y, x - arcEnt.getCenter().x);
                zoomCanvas.drawArc(mCanvas, arcEnt.getCenter().x, arcEnt.getCenter().y, arcEnt.getRadius(), arcEnt.getStartang(), (float) Math.toDegrees(endangRad),
                        arcEnt.getStyle().isFilled(), arcEnt.getStyle().isHatched(), arcEnt.getStyle().isFilledWithBorder(),
                        arcEnt.getStyle().getPaintFill(), arcEnt.getStyle().getPaintHatch(canvasView.currDrawing, zoomCanvas.mViewScaleX, 0f),
                        arcEnt.getStyle().getPaintBorder(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = arcEnt.getCenter().x;
                zoomCanvas.startPoint.y = arcEnt.getCenter().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.drawLine(mCanvas, arcEnt.getCenter().x, arcEnt.getCenter().y, x, y, arcEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

            }
        } else if (mGripUse == GripHandles.GripUse.EllipseRadius1) {
            if (mDrawingObject instanceof EllipseEnt) {
                EllipseEnt ellipseEnt = (EllipseEnt) mDrawingObject;
                // Direction from the center to the touch, in radians, for the first axis.
                float angle = (float) Math.atan2(y - ellipseEnt.getCenter().y, x - ellipseEnt.getCenter().x);
                // Within 0.1 radian (about 5.7°) of the current rotation, the rotation is kept, so
                // a small sideways wobble while resizing doesn't turn the ellipse. With a rotation
                // of 30° (0.524 rad), a touch at 33° (0.576 rad) differs by 0.052 and snaps back
                // to 30°. A touch at 40° (0.698 rad) differs by 0.174 and turns the preview to
                // 40°.
                if (Math.abs(angle - Math.toRadians(ellipseEnt.getAngle())) < 0.1) {
                    angle = (float) Math.toRadians(ellipseEnt.getAngle());
                }
                // The distance from the center to the touch becomes the first radius; the second
                // radius and both angles come from the entity.
                float radius1 = (float) mathUtil.length(ellipseEnt.getCenter(), new Point2D(x, y));
                zoomCanvas.drawEllipse(mCanvas, ellipseEnt.getCenter().x, ellipseEnt.getCenter().y, radius1, ellipseEnt.getRadius2(), (float) Math.toDegrees(angle),
                        ellipseEnt.getStartang(), ellipseEnt.getEndang(), ellipseEnt.getStyle().isFilled(), ellipseEnt.getStyle().isHatched(), ellipseEnt.getStyle().isFilledWithBorder(),
                        ellipseEnt.getStyle().getPaintFill(), ellipseEnt.getStyle().getPaintHatch(canvasView.currDrawing, zoomCanvas.mViewScaleX, 0f),
                        ellipseEnt.getStyle().getPaintBorder(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = ellipseEnt.getCenter().x;
                zoomCanvas.startPoint.y = ellipseEnt.getCenter().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawRadius(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());

            }
        } else if (mGripUse == GripHandles.GripUse.EllipseRadius2) {
            if (mDrawingObject instanceof EllipseEnt) {
                EllipseEnt ellipseEnt = (EllipseEnt) mDrawingObject;
                // The second axis lies 90° from the rotation, so the touch direction is compared
                // with the rotation plus 90°.
                float angle = (float) Math.atan2(y - ellipseEnt.getCenter().y, x - ellipseEnt.getCenter().x);
                // Near that direction the rotation is kept. Otherwise π/2 is subtracted to turn
                // the touch direction back into the direction of the first axis. With rotation 0,
                // a touch at 120° (2.094 rad) is 0.524 away from 90°, so the preview rotation
                // becomes 2.094 − 1.571 = 0.524 rad, which is 30°.
                if (Math.abs(angle - Math.toRadians(ellipseEnt.getAngle() + 90)) < 0.1)
                    angle = (float) Math.toRadians(ellipseEnt.getAngle());
                else
                    angle = angle - (float) Math.PI / 2;
                float radius2 = (float) mathUtil.length(ellipseEnt.getCenter(), new Point2D(x, y));
                zoomCanvas.drawEllipse(mCanvas, ellipseEnt.getCenter().x, ellipseEnt.getCenter().y, ellipseEnt.getRadius1(), radius2, (float) Math.toDegrees(angle),
                        ellipseEnt.getStartang(), ellipseEnt.getEndang(), ellipseEnt.getStyle().isFilled(), ellipseEnt.getStyle().isHatched(), ellipseEnt.getStyle().isFilledWithBorder(),
                        ellipseEnt.getStyle().getPaintFill(), ellipseEnt.getStyle().getPaintHatch(canvasView.currDrawing, zoomCanvas.mViewScaleX, 0f),
                        ellipseEnt.getStyle().getPaintBorder(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = ellipseEnt.getCenter().x;
                zoomCanvas.startPoint.y = ellipseEnt.getCenter().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawRadius(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());

            }
        } else if (mGripUse == GripHandles.GripUse.EllipseStartAng) {
            if (mDrawingObject instanceof EllipseEnt) {
                EllipseEnt ellipseEnt = (EllipseEnt) mDrawingObject;
                // calcAngle on the ellipse turns the touch point into an angle that is treated as
                // radians and converted to degrees for the preview's start angle. Rotation and
                // radii stay.
                float startang = ellipseEnt.calcAngle(new Point2D(x, y));
                zoomCanvas.drawEllipse(mCanvas, ellipseEnt.getCenter().x, ellipseEnt.getCenter().y, ellipseEnt.getRadius1(), ellipseEnt.getRadius2(),
                        ellipseEnt.getAngle(), (float) Math.toDegrees(startang), ellipseEnt.getEndang(), ellipseEnt.getStyle().isFilled(), ellipseEnt.getStyle().isHatched(), ellipseEnt.getStyle().isFilledWithBorder(),
                        ellipseEnt.getStyle().getPaintFill(), ellipseEnt.getStyle().getPaintHatch(canvasView.currDrawing, zoomCanvas.mViewScaleX, 0f),
                        ellipseEnt.getStyle().getPaintBorder(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = ellipseEnt.getCenter().x;
                zoomCanvas.startPoint.y = ellipseEnt.getCenter().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                // Guide line from the center to the touch, as for the arc angle handles.
                zoomCanvas.drawLine(mCanvas, ellipseEnt.getCenter().x, ellipseEnt.getCenter().y, x, y, ellipseEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

            }
        } else if (mGripUse == GripHandles.GripUse.EllipseEndAng) {
            if (mDrawingObject instanceof EllipseEnt) {
                EllipseEnt ellipseEnt = (EllipseEnt) mDrawingObject;
                // End-angle counterpart of the start case; the start angle is kept.
                float endang = ellipseEnt.calcAngle(new Point2D(x, y));
                zoomCanvas.drawEllipse(mCanvas, ellipseEnt.getCenter().x, ellipseEnt.getCenter().y, ellipseEnt.getRadius1(), ellipseEnt.getRadius2(),
                        ellipseEnt.getAngle(), ellipseEnt.getStartang(), (float) Math.toDegrees(endang), ellipseEnt.getStyle().isFilled(), ellipseEnt.getStyle().isHatched(), ellipseEnt.getStyle().isFilledWithBorder(),
                        ellipseEnt.getStyle().getPaintFill(), ellipseEnt.getStyle().getPaintHatch(canvasView.currDrawing, zoomCanvas.mViewScaleX, 0f),
                        ellipseEnt.getStyle().getPaintBorder(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = ellipseEnt.getCenter().x;
                zoomCanvas.startPoint.y = ellipseEnt.getCenter().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.drawLine(mCanvas, ellipseEnt.getCenter().x, ellipseEnt.getCenter().y, x, y, ellipseEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

            }
        } else if (mGripUse == GripHandles.GripUse.TextStartPnt) {
            if (mDrawingObject instanceof TextEnt) {
                TextEnt textEnt = (TextEnt) mDrawingObject;
                // Text handles preview on a copy, so the entity itself is not changed until
                // update.
                TextEnt newText = new TextEnt(textEnt);
                Point2D pnt = new Point2D(x, y);
                Point2D pnt1, pnt2;

                pnt1 = mathUtil.polar(pnt, mathUtil.hundred, Math.toRadians(textEnt.getAngle()));
                Point2D startEndPnt = mathUtil.project(pnt, pnt1, textEnt.getEndpnt());

                // pnt2 is the point mathUtil.polar gives at mathUtil.hundred from the old start,
                // in the text direction (angle in radians). project receives the old start, pnt2
                // and the touch point, and its result becomes the new start. When project returns
                // the foot of the perpendicular, a text at angle 0 starting at (0,0) with a touch
                // at (4,3) gets a new start of (4,0).
                pnt2 = mathUtil.polar(textEnt.getStartpnt(), mathUtil.hundred, Math.toRadians(textEnt.getAngle()));
                Point2D newStartPnt = mathUtil.project(textEnt.getStartpnt(), pnt2, pnt);
                // startPoint keeps the old start, so the guide line drawn below runs from the old
                // start to the new one.
                zoomCanvas.startPoint.x = textEnt.getStartpnt().x;
                zoomCanvas.startPoint.y = textEnt.getStartpnt().y;
                newText.setStartpnt(newStartPnt);
                // calcAspect gets the view scale and both ends converted to screen coordinates. It
                // runs after the start changes and before drawText, because the preview paint
                // comes from the copy.
                newText.calcAspect(zoomCanvas.mViewScaleX, zoomCanvas.WrldXtoScreen(newText.getStartpnt().x), zoomCanvas.WrldYtoScreen(newText.getStartpnt().y), zoomCanvas.WrldXtoScreen(newText.getEndpnt().x), zoomCanvas.WrldYtoScreen(newText.getEndpnt().y));
                zoomCanvas.drawText(mCanvas, newText.getmText(), newText.getStartpnt().x, newText.getStartpnt().y, newText.getAngle(), newText.getPaint(zoomCanvas.mViewScaleX));
                zoomCanvas.endPoint.x = newText.getStartpnt().x;
                zoomCanvas.endPoint.y = newText.getStartpnt().y;
                // The guide line uses the original entity's paint, while the text itself uses the
                // copy's paint.
                zoomCanvas.drawLine(mCanvas, zoomCanvas.startPoint.x, zoomCanvas.startPoint.y, zoomCanvas.endPoint.x, zoomCanvas.endPoint.y, textEnt.getPaint(zoomCanvas.mViewScaleX));

            }
        } else if (mGripUse == GripHandles.GripUse.TextEndPnt) {
            if (mDrawingObject instanceof TextEnt) {
                TextEnt textEnt = (TextEnt) mDrawingObject;
                TextEnt newText = new TextEnt(textEnt);
                Point2D pnt = new Point2D(x, y);
                Point2D pnt1, pnt2;

                pnt1 = mathUtil.polar(pnt, mathUtil.hundred, Math.toRadians(textEnt.getAngle()));
                Point2D endEndPnt = mathUtil.project(pnt, pnt1, textEnt.getStartpnt());

                // End-point counterpart: pnt2 lies in the text direction from the old end, and
                // project's result replaces the end. The start stays, and the guide line runs from
                // the old end to the new end.
                pnt2 = mathUtil.polar(textEnt.getEndpnt(), mathUtil.hundred, Math.toRadians(textEnt.getAngle()));
                Point2D newEndPnt = mathUtil.project(textEnt.getEndpnt(), pnt2, pnt);
                zoomCanvas.startPoint.x = textEnt.getEndpnt().x;
                zoomCanvas.startPoint.y = textEnt.getEndpnt().y;
                newText.setEndpnt(newEndPnt);
                newText.calcAspect(zoomCanvas.mViewScaleX, zoomCanvas.WrldXtoScreen(newText.getStartpnt().x), zoomCanvas.WrldYtoScreen(newText.getStartpnt().y), zoomCanvas.WrldXtoScreen(newText.getEndpnt().x), zoomCanvas.WrldYtoScreen(newText.getEndpnt().y));
                zoomCanvas.drawText(mCanvas, newText.getmText(), newText.getStartpnt().x, newText.getStartpnt().y, newText.getAngle(), newText.getPaint(zoomCanvas.mViewScaleX));
                zoomCanvas.endPoint.x = newText.getEndpnt().x;
                zoomCanvas.endPoint.y = newText.getEndpnt().y;
                zoomCanvas.drawLine(mCanvas, zoomCanvas.startPoint.x, zoomCanvas.startPoint.y, zoomCanvas.endPoint.x, zoomCanvas.endPoint.y, textEnt.getPaint(zoomCanvas.mViewScaleX));
            }
        } else if (mGripUse == GripHandles.GripUse.TextUpHight) {
            if (mDrawingObject instanceof TextEnt) {
                TextEnt textEnt = (TextEnt) mDrawingObject;
                TextEnt newText = new TextEnt(textEnt);
                Point2D pnt = new Point2D(x, y);
                Point2D pnt1, pnt2;

                // Height handle: pnt1 lies perpendicular to the text (angle + π/2) from the touch,
                // and the text start is projected onto the line through them. The square root of
                // linelen2 between the touch and that projected point becomes the height. If
                // project returns the foot of the perpendicular, a text at angle 0 starting at
                // (0,0) with a touch at (7,3) projects to (7,0) and gets a height of 3.
                pnt1 = mathUtil.polar(pnt, mathUtil.hundred, Math.toRadians(textEnt.getAngle()) + Math.PI / 2);
                Point2D startEndPnt = mathUtil.project(pnt, pnt1, textEnt.getStartpnt());

                newText.setHeight((float) Math.sqrt(mathUtil.linelen2(pnt, startEndPnt)));
                newText.calcAspect(zoomCanvas.mViewScaleX, zoomCanvas.WrldXtoScreen(newText.getStartpnt().x), zoomCanvas.WrldYtoScreen(newText.getStartpnt().y), zoomCanvas.WrldXtoScreen(newText.getEndpnt().x), zoomCanvas.WrldYtoScreen(newText.getEndpnt().y));
                zoomCanvas.drawText(mCanvas, newText.getmText(), newText.getStartpnt().x, newText.getStartpnt().y, newText.getAngle(), newText.getPaint(zoomCanvas.mViewScaleX));

                // Only endPoint is set in this branch. startPoint still holds the value earlier
                // code left there, and the guide line runs from it to the text's end.
                zoomCanvas.endPoint.x = newText.getEndpnt().x;
                zoomCanvas.endPoint.y = newText.getEndpnt().y;
                zoomCanvas.drawLine(mCanvas, zoomCanvas.startPoint.x, zoomCanvas.startPoint.y, zoomCanvas.endPoint.x, zoomCanvas.endPoint.y, textEnt.getPaint(zoomCanvas.mViewScaleX));
            }
        } else if (mGripUse == GripHandles.GripUse.PolyLineVertexPnt) {
            if (mDrawingObject instanceof PolyLineEnt) {
                PolyLineEnt polyLineEnt = (PolyLineEnt) mDrawingObject;
                // Preview of a moved polyline vertex: lines from the previous vertex and the next
                // vertex to the touch show the two segments that meet at it, drawn straight
                // whatever their bulge.
                Vertex mVertex = polyLineEnt.getVertexlist().get(mVertexInd);
                Vertex prev = polyLineEnt.getPrevVertex(mVertexInd);
                Vertex next = polyLineEnt.getNextVertex(mVertexInd);

                zoomCanvas.drawLine(mCanvas, prev.getmPnt().x, prev.getmPnt().y, x, y, polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));
                zoomCanvas.drawLine(mCanvas, next.getmPnt().x, next.getmPnt().y, x, y, polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                // startPoint is the vertex's current position, so the readout shows how far, and
                // in which direction, the vertex moves.
                zoomCanvas.startPoint.x = mVertex.getmPnt().x;
                zoomCanvas.startPoint.y = mVertex.getmPnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }

        } else if (mGripUse == GripHandles.GripUse.PolyLineVertexAdd) {
            if (mDrawingObject instanceof PolyLineEnt) {
                PolyLineEnt polyLineEnt = (PolyLineEnt) mDrawingObject;
                // Preview of an inserted vertex: the segment from mVertexInd to its next vertex is
                // shown split at the touch point.
                Vertex mVertex = polyLineEnt.getVertexlist().get(mVertexInd);
                Vertex next = polyLineEnt.getNextVertex(mVertexInd);

                zoomCanvas.drawLine(mCanvas, mVertex.getmPnt().x, mVertex.getmPnt().y, x, y, polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));
                zoomCanvas.drawLine(mCanvas, next.getmPnt().x, next.getmPnt().y, x, y, polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                // The readout starts from the segment middle given by getMiddlePntNextVertex,
                // which update also passes to the button coordinates.
                zoomCanvas.startPoint.x = polyLineEnt.getMiddlePntNextVertex(mVertexInd).x;
                zoomCanvas.startPoint.y = polyLineEnt.getMiddlePntNextVertex(mVertexInd).y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.PolyLineVertexLineOrBulge) {
            if (mDrawingObject instanceof PolyLineEnt) {
                PolyLineEnt polyLineEnt = (PolyLineEnt) mDrawingObject;
                Vertex mVertex = polyLineEnt.getVertexlist().get(mVertexInd);
                // An arc is previewed only while the segment is still straight. For a curved
                // segment, execute straightens it instead of entering move mode.
                if (mVertex.getmBulge() == 0) {
                    // Circle3Pnts gets the next vertex, this vertex and zoomCanvas.endPoint rather
                    // than x and y, so the third point is whatever endPoint holds; this branch
                    // doesn't set it. The result is read as radius [0], center x [1], center y [2]
                    // and two angles [3] and [4], matching the array's name.
                    double[] r_cx_cy_angp_angt = mathUtil.Circle3Pnts(polyLineEnt.getNextVertex(mVertexInd).getmPnt(), polyLineEnt.getVertexlist().get(mVertexInd).getmPnt(), new Point2D(zoomCanvas.endPoint.x, zoomCanvas.endPoint.y));
                    // fixangs adjusts the two angles, which are then turned from radians into
                    // degrees by dividing by π and multiplying by 180 (π/2 becomes 90) before
                    // drawArc.
                    double[] angs = mathUtil.fixangs(r_cx_cy_angp_angt[3], r_cx_cy_angp_angt[4]);
                    angs[0] = (float) ((angs[0] / Math.PI) * 180);
                    angs[1] = (float) ((angs[1] / Math.PI) * 180);
                    zoomCanvas.drawArc(mCanvas, (float) r_cx_cy_angp_angt[1], (float) r_cx_cy_angp_angt[2], (float) r_cx_cy_angp_angt[0], (float) angs[0], (float) angs[1], polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));
                }
            }
        } else if (mGripUse == GripHandles.GripUse.RoomPolyLineVertexPnt) {
            if (mDrawingObject instanceof RoomEnt) {
                RoomEnt roomEnt = (RoomEnt) mDrawingObject;
                // Same preview as for a polyline vertex, applied to the room's outline.
                Vertex mVertex = roomEnt.polyLineEnt.getVertexlist().get(mVertexInd);
                Vertex prev = roomEnt.polyLineEnt.getPrevVertex(mVertexInd);
                Vertex next = roomEnt.polyLineEnt.getNextVertex(mVertexInd);

                zoomCanvas.drawLine(mCanvas, prev.getmPnt().x, prev.getmPnt().y, x, y, roomEnt.polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));
                zoomCanvas.drawLine(mCanvas, next.getmPnt().x, next.getmPnt().y, x, y, roomEnt.polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = mVertex.getmPnt().x;
                zoomCanvas.startPoint.y = mVertex.getmPnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }

        } else if (mGripUse == GripHandles.GripUse.RoomTextBoxPnt) {
            if (mDrawingObject instanceof RoomEnt) {
                RoomEnt roomEnt = (RoomEnt) mDrawingObject;

                // calcTextExtend gives the corners of the room's label box. mVertexInd picks the
                // corner being dragged, and vertex0 is a copy of that corner taken before the
                // corners are shifted below.
                ArrayList<Vertex> vertexArrayList = roomEnt.calcTextExtend();
                Vertex vertex0 = new Vertex(vertexArrayList.get(mVertexInd));
                // The offset from that corner to the touch is applied to every corner, so the box
                // moves as a whole. A corner at (10,10) and a touch at (12,15) give an offset of
                // (2,5).
                float deltaX = x - vertex0.getmPnt().x;
                float deltaY = y - vertex0.getmPnt().y;

                zoomCanvas.drawLine(mCanvas, vertex0.getmPnt().x, vertex0.getmPnt().y, x, y, roomEnt.polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                //draw original start rectangle
                zoomCanvas.drawPolyLine(mCanvas, vertexArrayList, canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint());

                //correct all four points
                for (int i = 0; i < vertexArrayList.size(); i++) {
                    // The corners are shifted inside the list calcTextExtend returned. vertex0 was
                    // copied first, so the readout anchor below still uses the unmoved corner.
                    Vertex vertex = vertexArrayList.get(i);
                    vertex.setmPnt(new Point2D(vertex.getmPnt().x + deltaX, vertex.getmPnt().y + deltaY));
                }

                //draw new rectangle
                zoomCanvas.drawPolyLine(mCanvas, vertexArrayList, zoomCanvas.GetHighLightPaint());

                // startPoint is the unmoved corner, so the readout shows the label's displacement.
                zoomCanvas.startPoint.x = vertex0.getmPnt().x;
                zoomCanvas.startPoint.y = vertex0.getmPnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }

        } else if (mGripUse == GripHandles.GripUse.RoomPolyLineVertexAdd) {
            if (mDrawingObject instanceof RoomEnt) {
                RoomEnt roomEnt = (RoomEnt) mDrawingObject;
                // Same split preview as for a polyline vertex add, applied to the room's outline.
                Vertex mVertex = roomEnt.polyLineEnt.getVertexlist().get(mVertexInd);
                Vertex next = roomEnt.polyLineEnt.getNextVertex(mVertexInd);

                zoomCanvas.drawLine(mCanvas, mVertex.getmPnt().x, mVertex.getmPnt().y, x, y, roomEnt.polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));
                zoomCanvas.drawLine(mCanvas, next.getmPnt().x, next.getmPnt().y, x, y, roomEnt.polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = roomEnt.polyLineEnt.getMiddlePntNextVertex(mVertexInd).x;
                zoomCanvas.startPoint.y = roomEnt.polyLineEnt.getMiddlePntNextVertex(mVertexInd).y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.RoomPolyLineVertexLineOrBulge) {
            if (mDrawingObject instanceof RoomEnt) {
                RoomEnt roomEnt = (RoomEnt) mDrawingObject;
                // Room counterpart of the bulge preview; the third circle point again comes from
                // zoomCanvas.endPoint.
                Vertex mVertex = roomEnt.polyLineEnt.getVertexlist().get(mVertexInd);
                if (mVertex.getmBulge() == 0) {
                    double[] r_cx_cy_angp_angt = mathUtil.Circle3Pnts(roomEnt.polyLineEnt.getNextVertex(mVertexInd).getmPnt(), roomEnt.polyLineEnt.getVertexlist().get(mVertexInd).getmPnt(), new Point2D(zoomCanvas.endPoint.x, zoomCanvas.endPoint.y));
                    double[] angs = mathUtil.fixangs(r_cx_cy_angp_angt[3], r_cx_cy_angp_angt[4]);
                    angs[0] = (float) ((angs[0] / Math.PI) * 180);
                    angs[1] = (float) ((angs[1] / Math.PI) * 180);
                    zoomCanvas.drawArc(mCanvas, (float) r_cx_cy_angp_angt[1], (float) r_cx_cy_angp_angt[2], (float) r_cx_cy_angp_angt[0], (float) angs[0], (float) angs[1], roomEnt.polyLineEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));
                }
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPnt1) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                // A copy with the moved first point is drawn through drawDimension. It gets the
                // original's text override, the copy's type, angle and style, and the drawing
                // unit.
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                newDimensionEnt.setDimPnt1(new Point2D(x, y));

                zoomCanvas.drawDimension(mCanvas, newDimensionEnt.getDimPnt1(), newDimensionEnt.getDimPnt2(), newDimensionEnt.getDimPlacePnt(),
                        dimensionEnt.getDimTextOverWrite(), newDimensionEnt.getDimType(), newDimensionEnt.getDimAng(), canvasView.currDrawing.drawingSettings.Unit,
                        newDimensionEnt.getDimensionStyle());

                // startPoint is the old first point, so the readout measures how far the point
                // moves.
                zoomCanvas.startPoint.x = dimensionEnt.getDimPnt1().x;
                zoomCanvas.startPoint.y = dimensionEnt.getDimPnt1().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPnt2) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                // Same as the first point, applied to the second point.
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                newDimensionEnt.setDimPnt2(new Point2D(x, y));

                zoomCanvas.drawDimension(mCanvas, newDimensionEnt.getDimPnt1(), newDimensionEnt.getDimPnt2(), newDimensionEnt.getDimPlacePnt(),
                        dimensionEnt.getDimTextOverWrite(), newDimensionEnt.getDimType(), newDimensionEnt.getDimAng(), canvasView.currDrawing.drawingSettings.Unit,
                        newDimensionEnt.getDimensionStyle());

                zoomCanvas.startPoint.x = dimensionEnt.getDimPnt2().x;
                zoomCanvas.startPoint.y = dimensionEnt.getDimPnt2().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPlacePnt) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                // Same again, with the touch as the new placement point and the old placement
                // point as the readout anchor.
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                newDimensionEnt.setDimPlacePnt(new Point2D(x, y));

                zoomCanvas.drawDimension(mCanvas, newDimensionEnt.getDimPnt1(), newDimensionEnt.getDimPnt2(), newDimensionEnt.getDimPlacePnt(),
                        dimensionEnt.getDimTextOverWrite(), newDimensionEnt.getDimType(), newDimensionEnt.getDimAng(), canvasView.currDrawing.drawingSettings.Unit,
                        newDimensionEnt.getDimensionStyle());

                zoomCanvas.startPoint.x = dimensionEnt.getDimPlacePnt().x;
                zoomCanvas.startPoint.y = dimensionEnt.getDimPlacePnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPnt1Arc) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                // For arc dimensions the placement point acts as the center. The angle from it to
                // the touch goes through fixAngle and is stored in degrees as the x of DimPnt2, so
                // in this role DimPnt2 holds angles, not a position. With the placement point at
                // (0,0) and a touch at (0,-5), atan2 gives -π/2 before fixAngle.
                double angle = Math.atan2(y - newDimensionEnt.getDimPlacePnt().y, x - newDimensionEnt.getDimPlacePnt().x);
                angle = mathUtil.fixAngle(angle);
                newDimensionEnt.setDimPnt2(new Point2D((float) Math.toDegrees(angle), newDimensionEnt.getDimPnt2().y));

                zoomCanvas.drawDimension(mCanvas, newDimensionEnt.getDimPnt1(), newDimensionEnt.getDimPnt2(), newDimensionEnt.getDimPlacePnt(),
                        dimensionEnt.getDimTextOverWrite(), newDimensionEnt.getDimType(), newDimensionEnt.getDimAng(), canvasView.currDrawing.drawingSettings.Unit,
                        newDimensionEnt.getDimensionStyle());

                zoomCanvas.startPoint.x = newDimensionEnt.getDimPlacePnt().x;
                zoomCanvas.startPoint.y = newDimensionEnt.getDimPlacePnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                // The guide line from the center to the touch uses the dimension-line paint of the
                // copy's style.
                zoomCanvas.drawLine(mCanvas, zoomCanvas.startPoint.x, zoomCanvas.startPoint.y, zoomCanvas.endPoint.x, zoomCanvas.endPoint.y, newDimensionEnt.getDimensionStyle().getPaintDimLine());

            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPnt2Arc) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                // Second arc angle: same computation, stored as the y of DimPnt2 while its x
                // stays.
                double angle = Math.atan2(y - newDimensionEnt.getDimPlacePnt().y, x - newDimensionEnt.getDimPlacePnt().x);
                angle = mathUtil.fixAngle(angle);
                newDimensionEnt.setDimPnt2(new Point2D(newDimensionEnt.getDimPnt2().x, (float) Math.toDegrees(angle)));

                zoomCanvas.drawDimension(mCanvas, newDimensionEnt.getDimPnt1(), newDimensionEnt.getDimPnt2(), newDimensionEnt.getDimPlacePnt(),
                        dimensionEnt.getDimTextOverWrite(), newDimensionEnt.getDimType(), newDimensionEnt.getDimAng(), canvasView.currDrawing.drawingSettings.Unit,
                        newDimensionEnt.getDimensionStyle());

                zoomCanvas.startPoint.x = newDimensionEnt.getDimPlacePnt().x;
                zoomCanvas.startPoint.y = newDimensionEnt.getDimPlacePnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.drawLine(mCanvas, zoomCanvas.startPoint.x, zoomCanvas.startPoint.y, zoomCanvas.endPoint.x, zoomCanvas.endPoint.y, newDimensionEnt.getDimensionStyle().getPaintDimLine());
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPlacePntArc) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                // Arc dimension radius: the distance from the placement point to the touch is
                // stored as the x of DimPnt1, which keeps its y.
                float radius = (float) mathUtil.length(newDimensionEnt.getDimPlacePnt(), new Point2D(x, y));
                newDimensionEnt.setDimPnt1(new Point2D(radius, newDimensionEnt.getDimPnt1().y));

                zoomCanvas.drawDimension(mCanvas, newDimensionEnt.getDimPnt1(), newDimensionEnt.getDimPnt2(), newDimensionEnt.getDimPlacePnt(),
                        dimensionEnt.getDimTextOverWrite(), newDimensionEnt.getDimType(), newDimensionEnt.getDimAng(), canvasView.currDrawing.drawingSettings.Unit,
                        newDimensionEnt.getDimensionStyle());

                zoomCanvas.startPoint.x = newDimensionEnt.getDimPlacePnt().x;
                zoomCanvas.startPoint.y = newDimensionEnt.getDimPlacePnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.drawLine(mCanvas, zoomCanvas.startPoint.x, zoomCanvas.startPoint.y, zoomCanvas.endPoint.x, zoomCanvas.endPoint.y, newDimensionEnt.getDimensionStyle().getPaintDimLine());
            }
        } else if (mGripUse == GripHandles.GripUse.WallStartPnt) {
            if (mDrawingObject instanceof WallEnt) {
                WallEnt wallEnt = (WallEnt) mDrawingObject;
                // Wall end moves are previewed as a plain line from the fixed end to the touch, in
                // the wall style's paint. Doors and windows are not previewed.
                zoomCanvas.drawLine(mCanvas, wallEnt.getEndpnt().x, wallEnt.getEndpnt().y, x, y, wallEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = wallEnt.getEndpnt().x;
                zoomCanvas.startPoint.y = wallEnt.getEndpnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.WallEndPnt) {
            if (mDrawingObject instanceof WallEnt) {
                WallEnt wallEnt = (WallEnt) mDrawingObject;
                zoomCanvas.drawLine(mCanvas, x, y, wallEnt.getStartpnt().x, wallEnt.getStartpnt().y, wallEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = wallEnt.getStartpnt().x;
                zoomCanvas.startPoint.y = wallEnt.getStartpnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.DoorStartPnt) {
            if (mDrawingObject instanceof DoorEnt) {
                DoorEnt doorEnt = (DoorEnt) mDrawingObject;
                // Door start: line from the door's end to the touch, with the end as the readout
                // anchor.
                zoomCanvas.drawLine(mCanvas, doorEnt.getEndpnt().x, doorEnt.getEndpnt().y, x, y, doorEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = doorEnt.getEndpnt().x;
                zoomCanvas.startPoint.y = doorEnt.getEndpnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.DoorEndPnt) {
            if (mDrawingObject instanceof DoorEnt) {
                DoorEnt doorEnt = (DoorEnt) mDrawingObject;
                zoomCanvas.drawLine(mCanvas, x, y, doorEnt.getStartpnt().x, doorEnt.getStartpnt().y, doorEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = doorEnt.getStartpnt().x;
                zoomCanvas.startPoint.y = doorEnt.getStartpnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.DoorMove) {
            if (mDrawingObject instanceof DoorEnt) {
                DoorEnt doorEnt = (DoorEnt) mDrawingObject;
                // Door move preview: a line from the door's end to the touch. The readout measures
                // from the door's middle, the point update moves onto the touch.
                zoomCanvas.drawLine(mCanvas, doorEnt.getEndpnt().x, doorEnt.getEndpnt().y, x, y, doorEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = doorEnt.getMiddlepnt().x;
                zoomCanvas.startPoint.y = doorEnt.getMiddlepnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.WindowStartPnt) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                // Window start: line from the window's end to the touch, anchored at that end.
                zoomCanvas.drawLine(mCanvas, windowEnt.getEndpnt().x, windowEnt.getEndpnt().y, x, y, windowEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = windowEnt.getEndpnt().x;
                zoomCanvas.startPoint.y = windowEnt.getEndpnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.WindowEndPnt) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                zoomCanvas.drawLine(mCanvas, x, y, windowEnt.getStartpnt().x, windowEnt.getStartpnt().y, windowEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = windowEnt.getStartpnt().x;
                zoomCanvas.startPoint.y = windowEnt.getStartpnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.WindowStartSecondPnt) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                // Second point pair of a window: previewed against the opposite point of the same
                // pair.
                zoomCanvas.drawLine(mCanvas, windowEnt.getEndpntSecond().x, windowEnt.getEndpntSecond().y, x, y, windowEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = windowEnt.getEndpntSecond().x;
                zoomCanvas.startPoint.y = windowEnt.getEndpntSecond().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.WindowEndSecondPnt) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                zoomCanvas.drawLine(mCanvas, x, y, windowEnt.getStartpntSecond().x, windowEnt.getStartpntSecond().y, windowEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = windowEnt.getStartpntSecond().x;
                zoomCanvas.startPoint.y = windowEnt.getStartpntSecond().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.WindowMove) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                // Whole-window move: a line from the window's start to the touch. The readout
                // measures from its middle, which update moves onto the touch.
                zoomCanvas.drawLine(mCanvas, x, y, windowEnt.getStartpnt().x, windowEnt.getStartpnt().y, windowEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = windowEnt.getMiddlepnt().x;
                zoomCanvas.startPoint.y = windowEnt.getMiddlepnt().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.WindowMoveStart) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                // Moving the start side: the preview runs from the touch to the middle of the end
                // side, which stays put.
                zoomCanvas.drawLine(mCanvas, x, y, windowEnt.getMiddlepntEnd().x, windowEnt.getMiddlepntEnd().y, windowEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = windowEnt.getMiddlepntEnd().x;
                zoomCanvas.startPoint.y = windowEnt.getMiddlepntEnd().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        } else if (mGripUse == GripHandles.GripUse.WindowMoveEnd) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                // Moving the end side: the preview runs from the touch to the middle of the start
                // side.
                zoomCanvas.drawLine(mCanvas, x, y, windowEnt.getMiddlepntStart().x, windowEnt.getMiddlepntStart().y, windowEnt.getStyle().getPaint(canvasView.currDrawing, zoomCanvas.mViewScaleX));

                zoomCanvas.startPoint.x = windowEnt.getMiddlepntStart().x;
                zoomCanvas.startPoint.y = windowEnt.getMiddlepntStart().y;
                zoomCanvas.endPoint.x = x;
                zoomCanvas.endPoint.y = y;
                zoomCanvas.DrawPolarDynamicInput(mCanvas, canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), canvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            }
        }
    }

    /**
     * Commits the role's change at the touch point x, y. Each branch builds a copy of the entity,
     * or of the wall that holds it, changes the copy and hands old and new to a
     * canvasView.undo...Edit method. Line, arc, ellipse and polyline-vertex branches also refresh
     * the coordinate buttons. The vertex-move, vertex-add and room text-box branches make this
     * handle canvasView.CurrDrawingObject. Wall, door and window branches end with ConnectWalls.
     */
    public void update(CanvasView canvasView, DrawUtilCanvas zoomCanvas, float x, float y) {
        if (mGripUse == GripHandles.GripUse.LineStartPnt) {
            if (mDrawingObject instanceof LineEnt) {
                LineEnt lineEnt = (LineEnt) mDrawingObject;

                // The line is replaced by a copy with a new start. CurrDrawingObject becomes that
                // copy, and SetButtonKoord receives its two end points with true as the last
                // argument.
                LineEnt newLineEnt = new LineEnt(lineEnt);
                newLineEnt.setStartpnt(new Point2D(x, y));

                canvasView.undoLineEdit(lineEnt, newLineEnt);

                canvasView.CurrDrawingObject = newLineEnt;
                canvasView.SetButtonKoord(newLineEnt.getStartpnt().x, newLineEnt.getStartpnt().y, newLineEnt.getEndpnt().x, newLineEnt.getEndpnt().y, true);
            }
        } else if (mGripUse == GripHandles.GripUse.LineEndPnt) {
            if (mDrawingObject instanceof LineEnt) {
                LineEnt lineEnt = (LineEnt) mDrawingObject;
                LineEnt newLineEnt = new LineEnt(lineEnt);
                // End counterpart: only the end point of the copy changes.
                newLineEnt.setEndpnt(new Point2D(x, y));
                canvasView.undoLineEdit(lineEnt, newLineEnt);
                canvasView.CurrDrawingObject = newLineEnt;
                canvasView.SetButtonKoord(newLineEnt.getStartpnt().x, newLineEnt.getStartpnt().y, newLineEnt.getEndpnt().x, newLineEnt.getEndpnt().y, true);

            }
        } else if (mGripUse == GripHandles.GripUse.ArcRadius) {
            if (mDrawingObject instanceof ArcEnt) {
                ArcEnt arcEnt = (ArcEnt) mDrawingObject;
                ArcEnt newArcEnt = new ArcEnt(arcEnt);
                // Radius from the center to the touch, as in drag, stored on the copy; the angles
                // and the center stay.
                float radius = (float) mathUtil.length(arcEnt.getCenter(), new Point2D(x, y));
                newArcEnt.setRadius(radius);
                canvasView.undoArcEdit(arcEnt, newArcEnt);
                canvasView.CurrDrawingObject = newArcEnt;
                canvasView.SetButtonKoordArc(newArcEnt, true);
            }
        } else if (mGripUse == GripHandles.GripUse.ArcStartAng) {
            if (mDrawingObject instanceof ArcEnt) {
                ArcEnt arcEnt = (ArcEnt) mDrawingObject;
                ArcEnt newArcEnt = new ArcEnt(arcEnt);
                // Same atan2 as in drag, so the committed start angle matches the last preview: a
                // touch straight above the center gives 90°.
                float startangRad = (float) Math.atan2(y - arcEnt.getCenter().y, x - arcEnt.getCenter().x);
                newArcEnt.setStartang((float) Math.toDegrees(startangRad));
                canvasView.undoArcEdit(arcEnt, newArcEnt);
                canvasView.CurrDrawingObject = newArcEnt;
                canvasView.SetButtonKoordArc(newArcEnt, true);

            }
        } else if (mGripUse == GripHandles.GripUse.ArcEndAng) {
            if (mDrawingObject instanceof ArcEnt) {
                ArcEnt arcEnt = (ArcEnt) mDrawingObject;
                ArcEnt newArcEnt = new ArcEnt(arcEnt);
                float endangRad = (float) Math.atan2(y - arcEnt.getCenter().y, x - arcEnt.getCenter().x);
                // Same for the end angle; the start angle stays as stored.
                newArcEnt.setEndang((float) Math.toDegrees(endangRad));
                canvasView.undoArcEdit(arcEnt, newArcEnt);
                canvasView.CurrDrawingObject = newArcEnt;
                canvasView.SetButtonKoordArc(newArcEnt, true);
            }
        } else if (mGripUse == GripHandles.GripUse.EllipseRadius1) {
            if (mDrawingObject instanceof EllipseEnt) {
                EllipseEnt ellipseEnt = (EllipseEnt) mDrawingObject;
                EllipseEnt newEllipseEnt = new EllipseEnt(ellipseEnt);
                float angle = (float) Math.atan2(y - ellipseEnt.getCenter().y, x - ellipseEnt.getCenter().x);
                // The reverse of drag's snap test: the rotation changes only when the touch
                // direction is more than 0.1 rad away from it, so a small wobble commits the new
                // radius without turning the ellipse.
                if (Math.abs(angle - Math.toRadians(ellipseEnt.getAngle())) > 0.1) {
                    newEllipseEnt.setAngle((float) Math.toDegrees(angle));
                }
                float radius1 = (float) mathUtil.length(ellipseEnt.getCenter(), new Point2D(x, y));
                newEllipseEnt.setRadius1(radius1);
                canvasView.undoEllipseEdit(ellipseEnt, newEllipseEnt);
                canvasView.CurrDrawingObject = newEllipseEnt;
                canvasView.SetButtonKoordEllipse(newEllipseEnt, true);
            }
        } else if (mGripUse == GripHandles.GripUse.EllipseRadius2) {
            if (mDrawingObject instanceof EllipseEnt) {
                EllipseEnt ellipseEnt = (EllipseEnt) mDrawingObject;
                EllipseEnt newEllipseEnt = new EllipseEnt(ellipseEnt);
                float angle = (float) Math.atan2(y - ellipseEnt.getCenter().y, x - ellipseEnt.getCenter().x);
                // Same perpendicular test as in drag. When it fails, the stored rotation is the
                // touch direction minus π/2, so a touch at 120° with rotation 0 stores 30°.
                if (Math.abs(angle - Math.toRadians(ellipseEnt.getAngle() + 90)) > 0.1)
                    newEllipseEnt.setAngle((float) Math.toDegrees(angle - (float) Math.PI / 2));
                float radius2 = (float) mathUtil.length(ellipseEnt.getCenter(), new Point2D(x, y));
                newEllipseEnt.setRadius2(radius2);
                canvasView.undoEllipseEdit(ellipseEnt, newEllipseEnt);
                canvasView.CurrDrawingObject = newEllipseEnt;
                canvasView.SetButtonKoordEllipse(newEllipseEnt, true);
            }
        } else if (mGripUse == GripHandles.GripUse.EllipseStartAng) {
            if (mDrawingObject instanceof EllipseEnt) {
                EllipseEnt ellipseEnt = (EllipseEnt) mDrawingObject;
                EllipseEnt newEllipseEnt = new EllipseEnt(ellipseEnt);
                // calcAngle is evaluated on the original ellipse, so the angle is taken against
                // its existing center, radii and rotation; degrees are stored.
                float startAng = ellipseEnt.calcAngle(new Point2D(x, y));
                newEllipseEnt.setStartang((float) Math.toDegrees(startAng));
                canvasView.undoEllipseEdit(ellipseEnt, newEllipseEnt);
                canvasView.CurrDrawingObject = newEllipseEnt;
                canvasView.SetButtonKoordEllipse(newEllipseEnt, true);
            }
        } else if (mGripUse == GripHandles.GripUse.EllipseEndAng) {
            if (mDrawingObject instanceof EllipseEnt) {
                EllipseEnt ellipseEnt = (EllipseEnt) mDrawingObject;
                EllipseEnt newEllipseEnt = new EllipseEnt(ellipseEnt);
                float endAng = ellipseEnt.calcAngle(new Point2D(x, y));
                newEllipseEnt.setEndang((float) Math.toDegrees(endAng));
                canvasView.undoEllipseEdit(ellipseEnt, newEllipseEnt);
                canvasView.CurrDrawingObject = newEllipseEnt;
                canvasView.SetButtonKoordEllipse(newEllipseEnt, true);
            }
        } else if (mGripUse == GripHandles.GripUse.TextStartPnt) {
            if (mDrawingObject instanceof TextEnt) {
                TextEnt textEnt = (TextEnt) mDrawingObject;
                TextEnt newText = new TextEnt(textEnt);
                Point2D pnt = new Point2D(x, y);
                Point2D pnt1, pnt2;

                pnt1 = mathUtil.polar(pnt, mathUtil.hundred, Math.toRadians(textEnt.getAngle()));
                Point2D startEndPnt = mathUtil.project(pnt, pnt1, textEnt.getEndpnt());

                pnt2 = mathUtil.polar(textEnt.getStartpnt(), mathUtil.hundred, Math.toRadians(textEnt.getAngle()));
                Point2D newStartPnt = mathUtil.project(textEnt.getStartpnt(), pnt2, pnt);
                // Same projection steps as in drag; only the new start is stored. calcAspect runs
                // again with the current view before undoTextEdit. This branch sets neither
                // CurrDrawingObject nor buttons.
                newText.setStartpnt(newStartPnt);
                newText.calcAspect(zoomCanvas.mViewScaleX, zoomCanvas.WrldXtoScreen(newText.getStartpnt().x), zoomCanvas.WrldYtoScreen(newText.getStartpnt().y), zoomCanvas.WrldXtoScreen(newText.getEndpnt().x), zoomCanvas.WrldYtoScreen(newText.getEndpnt().y));
                canvasView.undoTextEdit(textEnt, newText);
            }
        } else if (mGripUse == GripHandles.GripUse.TextEndPnt) {
            if (mDrawingObject instanceof TextEnt) {
                TextEnt textEnt = (TextEnt) mDrawingObject;
                TextEnt newText = new TextEnt(textEnt);
                Point2D pnt = new Point2D(x, y);
                Point2D pnt1, pnt2;

                pnt1 = mathUtil.polar(pnt, mathUtil.hundred, Math.toRadians(textEnt.getAngle()));
                Point2D endEndPnt = mathUtil.project(pnt, pnt1, textEnt.getStartpnt());

                pnt2 = mathUtil.polar(textEnt.getEndpnt(), mathUtil.hundred, Math.toRadians(textEnt.getAngle()));
                Point2D newEndPnt = mathUtil.project(textEnt.getEndpnt(), pnt2, pnt);

                // End counterpart: the projected point replaces the end, and calcAspect is
                // recomputed before the undo step.
                newText.setEndpnt(newEndPnt);
                newText.calcAspect(zoomCanvas.mViewScaleX, zoomCanvas.WrldXtoScreen(newText.getStartpnt().x), zoomCanvas.WrldYtoScreen(newText.getStartpnt().y), zoomCanvas.WrldXtoScreen(newText.getEndpnt().x), zoomCanvas.WrldYtoScreen(newText.getEndpnt().y));
                canvasView.undoTextEdit(textEnt, newText);

            }
        } else if (mGripUse == GripHandles.GripUse.TextUpHight) {
            if (mDrawingObject instanceof TextEnt) {
                TextEnt textEnt = (TextEnt) mDrawingObject;
                TextEnt newText = new TextEnt(textEnt);
                Point2D pnt = new Point2D(x, y);
                Point2D pnt1, pnt2;

                pnt1 = mathUtil.polar(pnt, mathUtil.hundred, Math.toRadians(textEnt.getAngle()) + Math.PI / 2);
                Point2D startEndPnt = mathUtil.project(pnt, pnt1, textEnt.getStartpnt());

                // Height as derived in drag's height branch, stored on the copy before calcAspect
                // and undoTextEdit.
                newText.setHeight((float) Math.sqrt(mathUtil.linelen2(pnt, startEndPnt)));
                newText.calcAspect(zoomCanvas.mViewScaleX, zoomCanvas.WrldXtoScreen(newText.getStartpnt().x), zoomCanvas.WrldYtoScreen(newText.getStartpnt().y), zoomCanvas.WrldXtoScreen(newText.getEndpnt().x), zoomCanvas.WrldYtoScreen(newText.getEndpnt().y));
                canvasView.undoTextEdit(textEnt, newText);
            }
        } else if (mGripUse == GripHandles.GripUse.PolyLineVertexPnt) {
            if (mDrawingObject instanceof PolyLineEnt) {
                PolyLineEnt polyLineEnt = (PolyLineEnt) mDrawingObject;
                // Vertex commits only run while this polyline is still in PolyLinelist; otherwise
                // nothing happens.
                int ind = canvasView.currDrawing.PolyLinelist.indexOf(polyLineEnt);
                if (ind >= 0) {
                    Vertex mVertex = polyLineEnt.getVertexlist().get(mVertexInd);
                    Vertex newVertex = new Vertex(mVertex);
                    // The active vertex is set on the original, both before and after the copy is
                    // made. SetButtonVertex below reads getActVertex from the original, which
                    // therefore gives the vertex's old position.
                    polyLineEnt.setActVertexIndex(mVertexInd);
                    polyLineEnt.setActVertex(mVertex);

                    newVertex.setmPnt(new Point2D(x, y));

                    PolyLineEnt newPolyLineEnt = new PolyLineEnt(polyLineEnt);
                    newPolyLineEnt.getVertexlist().set(mVertexInd, newVertex);
                    polyLineEnt.setActVertexIndex(mVertexInd);
                    polyLineEnt.setActVertex(mVertex);

                    // The list slot is written with the same original object, and undoPolyLineEdit
                    // then receives old and new.
                    canvasView.currDrawing.PolyLinelist.set(ind, polyLineEnt);
                    canvasView.undoPolyLineEdit(polyLineEnt, newPolyLineEnt);
                    // The handle now points at the new copy and becomes CurrDrawingObject itself,
                    // so a further drag or update on this handle starts from the moved vertex.
                    this.mDrawingObject = newPolyLineEnt;
                    canvasView.CurrDrawingObject = this;
                    // SetButtonVertex gets the vertex's old position and the touch point.
                    canvasView.SetButtonVertex(polyLineEnt.getActVertex().getmPnt().x, polyLineEnt.getActVertex().getmPnt().y, x, y, true);
                }
            }
        } else if (mGripUse == GripHandles.GripUse.PolyLineVertexAdd) {
            if (mDrawingObject instanceof PolyLineEnt) {
                PolyLineEnt polyLineEnt = (PolyLineEnt) mDrawingObject;
                int ind = canvasView.currDrawing.PolyLinelist.indexOf(polyLineEnt);
                if (ind >= 0) {
                    Vertex mVertex = polyLineEnt.getVertexlist().get(mVertexInd);
                    Vertex newVertex = new Vertex(mVertex);
                    newVertex.setmPnt(new Point2D(x, y));

                    PolyLineEnt newPolyLineEnt = new PolyLineEnt(polyLineEnt);
                    // newVertex was built from mVertex. If it reports isClose, the vertex at
                    // mVertexInd in the copy is opened and the inserted vertex carries the close.
                    // In a closed triangle with index 2 closed, adding at 2 puts the new vertex at
                    // index 3, and it becomes the closing one.
                    if (newVertex.isClose())
                        newPolyLineEnt.getVertexlist().get(mVertexInd).setOpen();
                    // The new vertex goes right after mVertexInd, splitting the segment from
                    // mVertexInd to its next vertex at the touch point.
                    newPolyLineEnt.getVertexlist().add(mVertexInd + 1, newVertex);
                    // The copy's active index is the inserted vertex. Its active vertex is set
                    // from a fresh Vertex placed at the old segment's middle.
                    newPolyLineEnt.setActVertexIndex(mVertexInd + 1);

                    newVertex = new Vertex(mVertex);
                    newVertex.setmPnt(new Point2D(polyLineEnt.getMiddlePntNextVertex(mVertexInd).x, polyLineEnt.getMiddlePntNextVertex(mVertexInd).y));
                    newPolyLineEnt.setActVertex(newVertex);
                    canvasView.undoPolyLineEdit(polyLineEnt, newPolyLineEnt);
                    this.mDrawingObject = newPolyLineEnt;
                    canvasView.CurrDrawingObject = this;
                    // The buttons get the old segment middle and the touch, matching the readout
                    // anchor used in drag.
                    canvasView.SetButtonVertex(polyLineEnt.getMiddlePntNextVertex(mVertexInd).x, polyLineEnt.getMiddlePntNextVertex(mVertexInd).y, x, y, true);

                }
            }
        } else if (mGripUse == GripHandles.GripUse.PolyLineVertexLineOrBulge) {
            if (mDrawingObject instanceof PolyLineEnt) {
                PolyLineEnt polyLineEnt = (PolyLineEnt) mDrawingObject;
                PolyLineEnt newPolyLineEnt = new PolyLineEnt(polyLineEnt);

                Vertex mVertex = polyLineEnt.getVertexlist().get(mVertexInd);
                Vertex newVertex = new Vertex(mVertex);
                // Commit of the segment toggle: a straight segment gets the bulge
                // Circle3PntsToBulge computes from this vertex, the next vertex and the touch,
                // while a curved one is set back to 0.
                if (newVertex.getmBulge() == 0) {
                    //make arc
                    Point2D pnt = new Point2D(x, y);
                    newVertex.setmBulge((float) mathUtil.Circle3PntsToBulge(polyLineEnt.getVertexlist().get(mVertexInd).getmPnt(), polyLineEnt.getNextVertex(mVertexInd).getmPnt(), pnt));

                } else {
                    //make line
                    newVertex.setmBulge(0);
                }
                // The changed vertex replaces its slot in the copy; this branch sets no current
                // object or buttons.
                newPolyLineEnt.getVertexlist().set(mVertexInd, newVertex);
                canvasView.undoPolyLineEdit(polyLineEnt, newPolyLineEnt);
            }
        } else if (mGripUse == GripHandles.GripUse.RoomPolyLineVertexPnt) {
            if (mDrawingObject instanceof RoomEnt) {
                RoomEnt roomEnt = (RoomEnt) mDrawingObject;
                // Room vertex commit follows the polyline one. The area and perimeter text is
                // recomputed on the copy before the undo step, and no button coordinates are set.
                int ind = canvasView.currDrawing.Roomlist.indexOf(roomEnt);
                if (ind >= 0) {
                    Vertex mVertex = roomEnt.polyLineEnt.getVertexlist().get(mVertexInd);
                    Vertex newVertex = new Vertex(mVertex);
                    roomEnt.polyLineEnt.setActVertexIndex(mVertexInd);
                    roomEnt.polyLineEnt.setActVertex(mVertex);

                    newVertex.setmPnt(new Point2D(x, y));

                    RoomEnt newRoomEnt = new RoomEnt(roomEnt);
                    newRoomEnt.polyLineEnt.getVertexlist().set(mVertexInd, newVertex);
                    roomEnt.polyLineEnt.setActVertexIndex(mVertexInd);
                    roomEnt.polyLineEnt.setActVertex(mVertex);

                    canvasView.currDrawing.Roomlist.set(ind, roomEnt);
                    // Area and perimeter come from the copy's outline, so the label reflects the
                    // moved vertex.
                    newRoomEnt.setAeraPerimeter(convert.calcValToTextAddUnit(newRoomEnt.polyLineEnt.getAreaTotal(), canvasView.currDrawing.drawingSettings.Unit, 2)
                            , convert.calcValToTextAddUnit(newRoomEnt.polyLineEnt.getPerimeterTotal(), canvasView.currDrawing.drawingSettings.Unit, 1));

                    canvasView.undoRoomEdit(roomEnt, newRoomEnt);
                    this.mDrawingObject = newRoomEnt;
                    canvasView.CurrDrawingObject = this;

                }
            }
        } else if (mGripUse == GripHandles.GripUse.RoomTextBoxPnt) {
            if (mDrawingObject instanceof RoomEnt) {
                RoomEnt roomEnt = (RoomEnt) mDrawingObject;
                int ind = canvasView.currDrawing.Roomlist.indexOf(roomEnt);
                if (ind >= 0) {
                    //find rectangle
                    ArrayList<Vertex> vertexArrayList = roomEnt.calcTextExtend();

                    //keep original
                    Vertex vertex0 = new Vertex(vertexArrayList.get(mVertexInd));

                    // The offset from the picked corner to the touch is how far the label must
                    // move; calcTextExtend is called on the original room.
                    float deltaX = x - vertex0.getmPnt().x;
                    float deltaY = y - vertex0.getmPnt().y;

                    //set new room
                    RoomEnt newRoomEnt = new RoomEnt(roomEnt);
                    // The name, area and perimeter texts all move by the same offset, so their
                    // layout inside the box is kept. With the corner at (10,10) and a release at
                    // (12,15), each start point gains (2,5).
                    newRoomEnt.roomNameEnt.setStartpnt(new Point2D(newRoomEnt.roomNameEnt.getStartpnt().x + deltaX, newRoomEnt.roomNameEnt.getStartpnt().y + deltaY));
                    newRoomEnt.areaEnt.setStartpnt(new Point2D(newRoomEnt.areaEnt.getStartpnt().x + deltaX, newRoomEnt.areaEnt.getStartpnt().y + deltaY));
                    newRoomEnt.perimeterEnt.setStartpnt(new Point2D(newRoomEnt.perimeterEnt.getStartpnt().x + deltaX, newRoomEnt.perimeterEnt.getStartpnt().y + deltaY));

                    canvasView.undoRoomEdit(roomEnt, newRoomEnt);
                    // As for vertices, the handle takes the new room and becomes the current
                    // object.
                    this.mDrawingObject = newRoomEnt;
                    canvasView.CurrDrawingObject = this;

                }
            }
        } else if (mGripUse == GripHandles.GripUse.RoomPolyLineVertexAdd) {
            if (mDrawingObject instanceof RoomEnt) {
                RoomEnt roomEnt = (RoomEnt) mDrawingObject;
                int ind = canvasView.currDrawing.Roomlist.indexOf(roomEnt);
                if (ind >= 0) {
                    // Same insertion as the polyline add, including the move of the close flag,
                    // plus the area and perimeter refresh before undoRoomEdit.
                    Vertex mVertex = roomEnt.polyLineEnt.getVertexlist().get(mVertexInd);
                    Vertex newVertex = new Vertex(mVertex);
                    newVertex.setmPnt(new Point2D(x, y));

                    RoomEnt newRoomEnt = new RoomEnt(roomEnt);
                    if (newVertex.isClose())
                        newRoomEnt.polyLineEnt.getVertexlist().get(mVertexInd).setOpen();
                    newRoomEnt.polyLineEnt.getVertexlist().add(mVertexInd + 1, newVertex);
                    newRoomEnt.polyLineEnt.setActVertexIndex(mVertexInd + 1);

                    newVertex = new Vertex(mVertex);
                    newVertex.setmPnt(new Point2D(roomEnt.polyLineEnt.getMiddlePntNextVertex(mVertexInd).x, roomEnt.polyLineEnt.getMiddlePntNextVertex(mVertexInd).y));
                    newRoomEnt.polyLineEnt.setActVertex(newVertex);

                    // The refresh runs after the insert, so the label includes the new vertex.
                    newRoomEnt.setAeraPerimeter(convert.calcValToTextAddUnit(newRoomEnt.polyLineEnt.getAreaTotal(), canvasView.currDrawing.drawingSettings.Unit, 2)
                            , convert.calcValToTextAddUnit(newRoomEnt.polyLineEnt.getPerimeterTotal(), canvasView.currDrawing.drawingSettings.Unit, 1));
                    canvasView.undoRoomEdit(roomEnt, newRoomEnt);
                    this.mDrawingObject = newRoomEnt;
                    canvasView.CurrDrawingObject = this;
                }
            }
        } else if (mGripUse == GripHandles.GripUse.RoomPolyLineVertexLineOrBulge) {
            if (mDrawingObject instanceof RoomEnt) {
                RoomEnt roomEnt = (RoomEnt) mDrawingObject;
                RoomEnt newRoomEnt = new RoomEnt(roomEnt);

                Vertex mVertex = roomEnt.polyLineEnt.getVertexlist().get(mVertexInd);
                Vertex newVertex = new Vertex(mVertex);
                // Room counterpart of the segment toggle, with area and perimeter recomputed
                // because a bulge changes both.
                if (newVertex.getmBulge() == 0) {
                    //make arc
                    Point2D pnt = new Point2D(x, y);
                    newVertex.setmBulge((float) mathUtil.Circle3PntsToBulge(roomEnt.polyLineEnt.getVertexlist().get(mVertexInd).getmPnt(), roomEnt.polyLineEnt.getNextVertex(mVertexInd).getmPnt(), pnt));

                } else {
                    //make line
                    newVertex.setmBulge(0);
                }
                newRoomEnt.polyLineEnt.getVertexlist().set(mVertexInd, newVertex);
                newRoomEnt.setAeraPerimeter(convert.calcValToTextAddUnit(newRoomEnt.polyLineEnt.getAreaTotal(), canvasView.currDrawing.drawingSettings.Unit, 2)
                        , convert.calcValToTextAddUnit(newRoomEnt.polyLineEnt.getPerimeterTotal(), canvasView.currDrawing.drawingSettings.Unit, 1));
                canvasView.undoRoomEdit(roomEnt, newRoomEnt);
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPnt1) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                // Dimension commits store the touch in the chosen point of a copy and go through
                // undoDimensionEdit; no current object or buttons are set.
                newDimensionEnt.setDimPnt1(new Point2D(x, y));
                canvasView.undoDimensionEdit(dimensionEnt, newDimensionEnt);
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPnt2) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                newDimensionEnt.setDimPnt2(new Point2D(x, y));
                canvasView.undoDimensionEdit(dimensionEnt, newDimensionEnt);
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPlacePnt) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                newDimensionEnt.setDimPlacePnt(new Point2D(x, y));
                canvasView.undoDimensionEdit(dimensionEnt, newDimensionEnt);
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPnt1Arc) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                // Arc dimension angle, computed as in drag and stored as the x of DimPnt2 in
                // degrees.
                double angle = Math.atan2(y - newDimensionEnt.getDimPlacePnt().y, x - newDimensionEnt.getDimPlacePnt().x);
                angle = mathUtil.fixAngle(angle);
                newDimensionEnt.setDimPnt2(new Point2D((float) Math.toDegrees(angle), newDimensionEnt.getDimPnt2().y));
                canvasView.undoDimensionEdit(dimensionEnt, newDimensionEnt);
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPnt2Arc) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                // Second arc angle, stored as the y of DimPnt2.
                double angle = Math.atan2(y - newDimensionEnt.getDimPlacePnt().y, x - newDimensionEnt.getDimPlacePnt().x);
                angle = mathUtil.fixAngle(angle);
                newDimensionEnt.setDimPnt2(new Point2D(newDimensionEnt.getDimPnt2().x, (float) Math.toDegrees(angle)));
                canvasView.undoDimensionEdit(dimensionEnt, newDimensionEnt);
            }
        } else if (mGripUse == GripHandles.GripUse.DimensionPlacePntArc) {
            if (mDrawingObject instanceof DimensionEnt) {
                DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
                DimensionEnt newDimensionEnt = new DimensionEnt(dimensionEnt);
                // Arc dimension radius, stored as the x of DimPnt1.
                float radius = (float) mathUtil.length(newDimensionEnt.getDimPlacePnt(), new Point2D(x, y));
                newDimensionEnt.setDimPnt1(new Point2D(radius, newDimensionEnt.getDimPnt1().y));
                canvasView.undoDimensionEdit(dimensionEnt, newDimensionEnt);
            }
        } else if (mGripUse == GripHandles.GripUse.WallStartPnt) {
            if (mDrawingObject instanceof WallEnt) {
                WallEnt wallEnt = (WallEnt) mDrawingObject;
                WallEnt newWallEnt = new WallEnt(wallEnt);
                // Moving a wall's start keeps its end fixed, so the doors are re-placed measured
                // from that end.
                newWallEnt.setStartpnt(new Point2D(x, y));
                // getAngleEnd of the new wall gives the direction used to lay the doors out again
                // from the fixed end.
                double angle = newWallEnt.getAngleEnd();
                float newDist;
                Point2D newPnt;
                for (int i = 0; i < newWallEnt.doorList.size(); i++) {
                    DoorEnt currDoor = newWallEnt.doorList.get(i);
                    // Each door point keeps its distance from the wall end: newDist, the square
                    // root of linelen2 from the wall end, is laid out again from that end along
                    // the new direction. A door end 2 units from the wall end ends up at end +
                    // (2·cos θ, 2·sin θ).
                    newDist = (float) Math.sqrt(mathUtil.linelen2(wallEnt.getEndpnt(), currDoor.getEndpnt()));
                    float newX = wallEnt.getEndpnt().x + (float) Math.cos(angle) * newDist;
                    float newY = wallEnt.getEndpnt().y + (float) Math.sin(angle) * newDist;
                    newPnt = new Point2D(newX, newY);
                    currDoor.setEndpnt(newPnt);

                    newDist = (float) Math.sqrt(mathUtil.linelen2(wallEnt.getEndpnt(), currDoor.getStartpnt()));
                    newX = wallEnt.getEndpnt().x + (float) Math.cos(angle) * newDist;
                    newY = wallEnt.getEndpnt().y + (float) Math.sin(angle) * newDist;
                    newPnt = new Point2D(newX, newY);
                    currDoor.setStartpnt(newPnt);

                    // The door's shape lists are cleared after its points change, so no shapes
                    // built from the old points stay with the door.
                    currDoor.lineList.clear();
                    currDoor.arcList.clear();
                    // currDoor was taken from the copy's list, so setting it at the same index
                    // writes the same object back.
                    newWallEnt.doorList.set(i, currDoor);
                }

                for (int i = 0; i < wallEnt.windowList.size(); i++) {
                    WindowEnt currWindow = newWallEnt.windowList.get(i);
                    // Windows are turned about the wall's fixed end by the change in wall
                    // direction, angle1 = new angle − old angle; cos and sin are taken of −angle1.
                    double angle1 = newWallEnt.getAngle() - wallEnt.getAngle();
                    float cos = (float) Math.cos(-angle1);
                    float sin = (float) Math.sin(-angle1);
                    // destx and desty are chosen so that, under x·cos + y·sin + destx and −x·sin +
                    // y·cos + desty, the fixed wall end maps onto itself. They go to rotpnt with
                    // cos and sin for all four window points.
                    float destx = +wallEnt.getEndpnt().x - (wallEnt.getEndpnt().x * cos + wallEnt.getEndpnt().y * sin);
                    float desty = +wallEnt.getEndpnt().y - (-wallEnt.getEndpnt().x * sin + wallEnt.getEndpnt().y * cos);
                    currWindow.setStartpnt(mathUtil.rotpnt(currWindow.getStartpnt(), cos, sin, destx, desty));
                    currWindow.setEndpnt(mathUtil.rotpnt(currWindow.getEndpnt(), cos, sin, destx, desty));
                    currWindow.setStartpntSecond(mathUtil.rotpnt(currWindow.getStartpntSecond(), cos, sin, destx, desty));
                    currWindow.setEndpntSecond(mathUtil.rotpnt(currWindow.getEndpntSecond(), cos, sin, destx, desty));

                    // Window shapes are cleared, as for doors, after its points are turned.
                    currWindow.lineList.clear();
                    newWallEnt.windowList.set(i, currWindow);
                }

                // ConnectWalls runs after undoWallEdit, so it works on a drawing that already
                // holds the new wall. CurrDrawingObject becomes the new wall.
                canvasView.undoWallEdit(wallEnt, newWallEnt);
                canvasView.currDrawing.ConnectWalls();
                canvasView.CurrDrawingObject = newWallEnt;

            }
        } else if (mGripUse == GripHandles.GripUse.WallEndPnt) {
            if (mDrawingObject instanceof WallEnt) {
                WallEnt wallEnt = (WallEnt) mDrawingObject;
                WallEnt newWallEnt = new WallEnt(wallEnt);
                // Moving the end keeps the start fixed. Doors and windows are measured from the
                // start and follow the new wall direction from getAngle.
                newWallEnt.setEndpnt(new Point2D(x, y));

                float newDist;
                Point2D newPnt;
                double angle = newWallEnt.getAngle();
                for (int i = 0; i < newWallEnt.doorList.size(); i++) {
                    DoorEnt currDoor = newWallEnt.doorList.get(i);

                    // Each door point keeps its distance from the fixed start along the new
                    // direction.
                    newDist = (float) Math.sqrt(mathUtil.linelen2(wallEnt.getStartpnt(), currDoor.getStartpnt()));
                    float newX = wallEnt.getStartpnt().x + (float) Math.cos(angle) * newDist;
                    float newY = wallEnt.getStartpnt().y + (float) Math.sin(angle) * newDist;
                    newPnt = new Point2D(newX, newY);
                    currDoor.setStartpnt(newPnt);

                    newDist = (float) Math.sqrt(mathUtil.linelen2(wallEnt.getStartpnt(), currDoor.getEndpnt()));
                    newX = wallEnt.getStartpnt().x + (float) Math.cos(angle) * newDist;
                    newY = wallEnt.getStartpnt().y + (float) Math.sin(angle) * newDist;
                    newPnt = new Point2D(newX, newY);
                    currDoor.setEndpnt(newPnt);
                    currDoor.lineList.clear();
                    currDoor.arcList.clear();
                    newWallEnt.doorList.set(i, currDoor);
                }

                for (int i = 0; i < wallEnt.windowList.size(); i++) {
                    WindowEnt currWindow = newWallEnt.windowList.get(i);
                    // Windows are turned about the wall's fixed start by the change in wall angle,
                    // with the same offset construction as for the start handle.
                    double angle1 = newWallEnt.getAngle() - wallEnt.getAngle();
                    float cos = (float) Math.cos(-angle1);
                    float sin = (float) Math.sin(-angle1);
                    float destx = +wallEnt.getStartpnt().x - (wallEnt.getStartpnt().x * cos + wallEnt.getStartpnt().y * sin);
                    float desty = +wallEnt.getStartpnt().y - (-wallEnt.getStartpnt().x * sin + wallEnt.getStartpnt().y * cos);
                    currWindow.setStartpnt(mathUtil.rotpnt(currWindow.getStartpnt(), cos, sin, destx, desty));
                    currWindow.setEndpnt(mathUtil.rotpnt(currWindow.getEndpnt(), cos, sin, destx, desty));
                    currWindow.setStartpntSecond(mathUtil.rotpnt(currWindow.getStartpntSecond(), cos, sin, destx, desty));
                    currWindow.setEndpntSecond(mathUtil.rotpnt(currWindow.getEndpntSecond(), cos, sin, destx, desty));

                    currWindow.lineList.clear();
                    newWallEnt.windowList.set(i, currWindow);
                }
                // Same order as for the start handle: undo step first, then ConnectWalls, then the
                // new wall becomes current.
                canvasView.undoWallEdit(wallEnt, newWallEnt);
                canvasView.currDrawing.ConnectWalls();
                canvasView.CurrDrawingObject = newWallEnt;

            }
        } else if (mGripUse == GripHandles.GripUse.DoorStartPnt) {
            if (mDrawingObject instanceof DoorEnt) {
                DoorEnt doorEnt = (DoorEnt) mDrawingObject;
                // The door's wall is found by searching every wall's doorList. Each wall holding
                // it gets a new WallEnt with a changed copy of the door; nothing happens if no
                // wall holds it.
                for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                    WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                    if (wall1.doorList.size() > 0) {
                        int ind = wall1.doorList.indexOf((DoorEnt) mDrawingObject);
                        if (ind > -1) {
                            WallEnt newWallEnt = new WallEnt(wall1);
                            DoorEnt newDoorEnt = new DoorEnt(doorEnt);
                            // Only the door's start changes. Its shapes are cleared, and the copy
                            // replaces the door at the same index in the wall copy.
                            newDoorEnt.setStartpnt(new Point2D(x, y));
                            newDoorEnt.lineList.clear();
                            newDoorEnt.arcList.clear();
                            newWallEnt.doorList.set(ind, newDoorEnt);

                            // The whole wall is the undo unit, and CurrDrawingObject becomes the
                            // wall, not the door.
                            canvasView.undoWallEdit(wall1, newWallEnt);
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.CurrDrawingObject = newWallEnt;
                        }
                    }
                }
            }
        } else if (mGripUse == GripHandles.GripUse.DoorEndPnt) {
            if (mDrawingObject instanceof DoorEnt) {
                DoorEnt doorEnt = (DoorEnt) mDrawingObject;
                for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                    WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                    if (wall1.doorList.size() > 0) {
                        int ind = wall1.doorList.indexOf((DoorEnt) mDrawingObject);
                        if (ind > -1) {
                            WallEnt newWallEnt = new WallEnt(wall1);
                            DoorEnt newDoorEnt = new DoorEnt(doorEnt);
                            // End counterpart: only the door's end point changes.
                            newDoorEnt.setEndpnt(new Point2D(x, y));
                            newDoorEnt.lineList.clear();
                            newDoorEnt.arcList.clear();
                            newWallEnt.doorList.set(ind, newDoorEnt);

                            canvasView.undoWallEdit(wall1, newWallEnt);
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.CurrDrawingObject = newWallEnt;
                        }
                    }
                }
            }
        } else if (mGripUse == GripHandles.GripUse.DoorMove) {
            if (mDrawingObject instanceof DoorEnt) {
                DoorEnt doorEnt = (DoorEnt) mDrawingObject;
                for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                    WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                    if (wall1.doorList.size() > 0) {
                        int ind = wall1.doorList.indexOf((DoorEnt) mDrawingObject);
                        if (ind > -1) {
                            WallEnt newWallEnt = new WallEnt(wall1);
                            DoorEnt newDoorEnt = new DoorEnt(doorEnt);
                            // Both ends shift by the offset from the door's middle to the touch: a
                            // middle at (5,0) and a touch at (6,2) give (1,2).
                            float deltaX = x - doorEnt.getMiddlepnt().x;
                            float deltaY = y - doorEnt.getMiddlepnt().y;
                            newDoorEnt.setStartpnt(new Point2D(doorEnt.getStartpnt().x + deltaX, doorEnt.getStartpnt().y + deltaY));
                            newDoorEnt.setEndpnt(new Point2D(doorEnt.getEndpnt().x + deltaX, doorEnt.getEndpnt().y + deltaY));

                            newDoorEnt.lineList.clear();
                            newDoorEnt.arcList.clear();

                            newWallEnt.doorList.set(ind, newDoorEnt);

                            canvasView.undoWallEdit(wall1, newWallEnt);
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.CurrDrawingObject = newWallEnt;
                        }
                    }
                }

            }
        } else if (mGripUse == GripHandles.GripUse.WindowStartPnt) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                // Window point roles follow the door pattern: search every wall's windowList, copy
                // the wall and the window, change one point, clear lineList, record the undo on
                // the wall, then call ConnectWalls.
                for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                    WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                    if (wall1.windowList.size() > 0) {
                        int ind = wall1.windowList.indexOf((WindowEnt) mDrawingObject);
                        if (ind > -1) {
                            WallEnt newWallEnt = new WallEnt(wall1);
                            WindowEnt newWindowEnt = new WindowEnt(windowEnt);
                            newWindowEnt.setStartpnt(new Point2D(x, y));
                            newWindowEnt.lineList.clear();

                            newWallEnt.windowList.set(ind, newWindowEnt);

                            canvasView.undoWallEdit(wall1, newWallEnt);
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.CurrDrawingObject = newWallEnt;
                        }
                    }
                }
            }
        } else if (mGripUse == GripHandles.GripUse.WindowEndPnt) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                    WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                    if (wall1.windowList.size() > 0) {
                        int ind = wall1.windowList.indexOf((WindowEnt) mDrawingObject);
                        if (ind > -1) {
                            WallEnt newWallEnt = new WallEnt(wall1);
                            WindowEnt newWindowEnt = new WindowEnt(windowEnt);
                            // Only the window's end point changes.
                            newWindowEnt.setEndpnt(new Point2D(x, y));
                            newWindowEnt.lineList.clear();

                            newWallEnt.windowList.set(ind, newWindowEnt);

                            canvasView.undoWallEdit(wall1, newWallEnt);
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.CurrDrawingObject = newWallEnt;
                        }
                    }
                }
            }
        } else if (mGripUse == GripHandles.GripUse.WindowStartSecondPnt) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                    WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                    if (wall1.windowList.size() > 0) {
                        int ind = wall1.windowList.indexOf((WindowEnt) mDrawingObject);
                        if (ind > -1) {
                            WallEnt newWallEnt = new WallEnt(wall1);
                            WindowEnt newWindowEnt = new WindowEnt(windowEnt);
                            // Second point pair: only startpntSecond changes.
                            newWindowEnt.setStartpntSecond(new Point2D(x, y));
                            newWindowEnt.lineList.clear();

                            newWallEnt.windowList.set(ind, newWindowEnt);

                            canvasView.undoWallEdit(wall1, newWallEnt);
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.CurrDrawingObject = newWallEnt;
                        }
                    }
                }
            }
        } else if (mGripUse == GripHandles.GripUse.WindowEndSecondPnt) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                    WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                    if (wall1.windowList.size() > 0) {
                        int ind = wall1.windowList.indexOf((WindowEnt) mDrawingObject);
                        if (ind > -1) {
                            WallEnt newWallEnt = new WallEnt(wall1);
                            WindowEnt newWindowEnt = new WindowEnt(windowEnt);
                            // Second point pair: only endpntSecond changes.
                            newWindowEnt.setEndpntSecond(new Point2D(x, y));
                            newWindowEnt.lineList.clear();

                            newWallEnt.windowList.set(ind, newWindowEnt);

                            canvasView.undoWallEdit(wall1, newWallEnt);
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.CurrDrawingObject = newWallEnt;
                        }
                    }
                }
            }
        } else if (mGripUse == GripHandles.GripUse.WindowMove) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                    WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                    if (wall1.windowList.size() > 0) {
                        int ind = wall1.windowList.indexOf((WindowEnt) mDrawingObject);
                        if (ind > -1) {
                            WallEnt newWallEnt = new WallEnt(wall1);
                            WindowEnt newWindowEnt = new WindowEnt(windowEnt);
                            // All four window points shift by the offset from the window's middle
                            // to the touch.
                            float deltaX = x - windowEnt.getMiddlepnt().x;
                            float deltaY = y - windowEnt.getMiddlepnt().y;
                            newWindowEnt.setStartpnt(new Point2D(windowEnt.getStartpnt().x + deltaX, windowEnt.getStartpnt().y + deltaY));
                            newWindowEnt.setEndpnt(new Point2D(windowEnt.getEndpnt().x + deltaX, windowEnt.getEndpnt().y + deltaY));
                            newWindowEnt.setStartpntSecond(new Point2D(windowEnt.getStartpntSecond().x + deltaX, windowEnt.getStartpntSecond().y + deltaY));
                            newWindowEnt.setEndpntSecond(new Point2D(windowEnt.getEndpntSecond().x + deltaX, windowEnt.getEndpntSecond().y + deltaY));

                            newWindowEnt.lineList.clear();

                            newWallEnt.windowList.set(ind, newWindowEnt);

                            canvasView.undoWallEdit(wall1, newWallEnt);
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.CurrDrawingObject = newWallEnt;
                        }
                    }
                }

            }
        } else if (mGripUse == GripHandles.GripUse.WindowMoveStart) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                    WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                    if (wall1.windowList.size() > 0) {
                        int ind = wall1.windowList.indexOf((WindowEnt) mDrawingObject);
                        if (ind > -1) {
                            WallEnt newWallEnt = new WallEnt(wall1);
                            WindowEnt newWindowEnt = new WindowEnt(windowEnt);
                            // Start side only: startpnt and startpntSecond shift by the offset
                            // from getMiddlepntStart to the touch. The end side stays, so the
                            // window's extent changes.
                            float deltaX = x - windowEnt.getMiddlepntStart().x;
                            float deltaY = y - windowEnt.getMiddlepntStart().y;
                            newWindowEnt.setStartpnt(new Point2D(windowEnt.getStartpnt().x + deltaX, windowEnt.getStartpnt().y + deltaY));
                            newWindowEnt.setStartpntSecond(new Point2D(windowEnt.getStartpntSecond().x + deltaX, windowEnt.getStartpntSecond().y + deltaY));


                            newWindowEnt.lineList.clear();

                            newWallEnt.windowList.set(ind, newWindowEnt);

                            canvasView.undoWallEdit(wall1, newWallEnt);
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.CurrDrawingObject = newWallEnt;
                        }
                    }
                }

            }
        } else if (mGripUse == GripHandles.GripUse.WindowMoveEnd) {
            if (mDrawingObject instanceof WindowEnt) {
                WindowEnt windowEnt = (WindowEnt) mDrawingObject;
                for (int i = 0; i < canvasView.currDrawing.Walllist.size(); i++) {
                    WallEnt wall1 = canvasView.currDrawing.Walllist.get(i);
                    if (wall1.windowList.size() > 0) {
                        int ind = wall1.windowList.indexOf((WindowEnt) mDrawingObject);
                        if (ind > -1) {
                            WallEnt newWallEnt = new WallEnt(wall1);
                            WindowEnt newWindowEnt = new WindowEnt(windowEnt);
                            // End side only: endpnt and endpntSecond shift by the offset from
                            // getMiddlepntEnd to the touch, while the start side stays.
                            float deltaX = x - windowEnt.getMiddlepntEnd().x;
                            float deltaY = y - windowEnt.getMiddlepntEnd().y;
                            newWindowEnt.setEndpnt(new Point2D(windowEnt.getEndpnt().x + deltaX, windowEnt.getEndpnt().y + deltaY));
                            newWindowEnt.setEndpntSecond(new Point2D(windowEnt.getEndpntSecond().x + deltaX, windowEnt.getEndpntSecond().y + deltaY));
                            newWindowEnt.lineList.clear();

                            newWallEnt.windowList.set(ind, newWindowEnt);

                            canvasView.undoWallEdit(wall1, newWallEnt);
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.CurrDrawingObject = newWallEnt;
                        }
                    }
                }

            }
        }

    }
}
