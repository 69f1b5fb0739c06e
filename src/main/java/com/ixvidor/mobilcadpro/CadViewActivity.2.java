package com.ixvidor.mobilcadpro;
import android.support.v4.app.FragmentActivity;
import com.albetix.ArcEnt;
import com.albetix.DimensionEnt;
import com.albetix.DoorEnt;
import com.albetix.EllipseEnt;
import com.albetix.ImageEnt;
import com.albetix.InsertEnt;
import com.albetix.LineEnt;
import com.albetix.PolyLineEnt;
import com.albetix.RoomEnt;
import com.albetix.TextEnt;
import com.albetix.WallEnt;
import com.albetix.WindowEnt;

/**
 * Receives the positive clicks of the entity edit dialogs and hands each pair of original and
 * edited entity to canvasView, mostly as an undoable edit.
 */
public class CadViewActivity extends FragmentActivity
        implements LineDialog.LineDialogListener, ArcDialog.ArcDialogListener, EllipseDialog.EllipseDialogListener,
        InsertDialog.InsertDialogListener, WallDialog.WallDialogListener, DoorDialog.DoorDialogListener,
        WindowDialog.WindowDialogListener,
        PolyLineDialog.PolyLineDialogListener, TextDialog.TextDialogListener, TextEditDialog.TextEditDialogListener,
        LengthDialog.LengthDialogListener, ImageDialog.ImageDialogListener, DimensionDialog.DimensionDialogListener,
        RoomDialog.RoomDialogListener
{
    private CanvasView canvasView;
    @Override
    public void onLineDialogPositiveClick(LineEnt lineEntSrc, LineEnt lineEntDst) {
        canvasView.undoLineEdit(lineEntSrc,lineEntDst);
    }

    @Override
    public void onPolyLineDialogPositiveClick(PolyLineEnt lineEntSrc, PolyLineEnt lineEntDst) {
        canvasView.undoPolyLineEdit(lineEntSrc,lineEntDst);
    }

    @Override
    public void onRoomDialogPositiveClick(RoomEnt lineEntSrc, RoomEnt lineEntDst) {
        canvasView.undoRoomEdit(lineEntSrc,lineEntDst);
    }

    @Override
    public void onArcDialogPositiveClick(ArcEnt  lineEntSrc, ArcEnt lineEntDst) {
        canvasView.undoArcEdit(lineEntSrc,lineEntDst);
    }

    @Override
    public void onEllipseDialogPositiveClick(EllipseEnt  Ourdialog, EllipseEnt dialog) {
        canvasView.undoEllipseEdit(Ourdialog,dialog);
    }

    @Override
    public void onTextDialogPositiveClick(TextEnt lineEntSrc, TextEnt lineEntDst) {
        int n = canvasView.currDrawing.Textlist.indexOf(lineEntSrc);
        // The undo entry keeps the list index so the original text can go back into the same slot;
        // it is recorded before the slot is overwritten.
        UndoObject undoObject = new UndoObject(UndoObject.UndoCommand.Edit,lineEntSrc,lineEntDst,n);
        canvasView.undoManager.AddUndo(undoObject);
        canvasView.currDrawing.Textlist.set(n, lineEntDst);
        canvasView.refreshDrawing();
    }

    @Override
    public void onTextEditDialogPositiveClick(TextEnt lineEntSrc, TextEnt lineEntDst) {
        // Copies text and height into the existing entity in place instead of swapping it in
        // Textlist.
        lineEntSrc.setmText(lineEntDst.getmText());
        lineEntSrc.setHeight(lineEntDst.getHeight());
    }

    // Scales the background image so the measured length matches the entered one
    @Override
    public void onLengthDialogPositiveClick(float Length, float textEntLength) {
        // A zero Length would make the scale below a division by zero, so nothing changes.
        if (canvasView.currDrawing.imageEnt == null || Length == 0) {
            return;
        } else {
            ImageEnt oldImageEnt = new ImageEnt(canvasView.currDrawing.imageEnt);
            ImageDialog dlg = new ImageDialog();
            // Scale is the ratio of the two lengths, e.g. Length 200 and textEntLength 50 give
            // 0.25.
            canvasView.currDrawing.imageEnt.setmScale(textEntLength / Length);
            dlg.setImageValue(canvasView.currDrawing.imageEnt);
            // The rescaled image is shown in the image dialog, whose positive click goes through
            // onImageDialogPositiveClick.
            dlg.show(canvasView.fragmentManager, "ImageEdit");
        }
    }

    @Override
    public void onDimensionDialogPositiveClick( DimensionEnt lineEntSrc, DimensionEnt lineEntDst) {
        canvasView.undoDimensionEdit(lineEntSrc,lineEntDst);
    }

    @Override
    public void onInsertDialogPositiveClick(InsertEnt Ourdialog, InsertEnt dialog) {
        canvasView.undoInsertEdit(Ourdialog,dialog);
    }

    @Override
    public void onWallDialogPositiveClick(WallEnt Ourdialog, WallEnt dialog) {
        canvasView.undoWallEdit(Ourdialog,dialog);
        // Walls are reconnected after the swap and before the redraw, so the redraw shows the
        // joined walls.
        canvasView.currDrawing.ConnectWalls();
        canvasView.refreshDrawing();
    }

    @Override
    public void onDoorDialogPositiveClick(DoorEnt Ourdialog, DoorEnt dialog) {
        int count = canvasView.currDrawing.Walllist.size();
        // The loop does not stop at the first match; every wall whose doorList holds the edited
        // door is replaced.
        for (int i=0; i<count; i++) {
            WallEnt wallEnt = canvasView.currDrawing.Walllist.get(i);
            if (wallEnt.doorList.size() > 0) {
                int n = wallEnt.doorList.indexOf(Ourdialog);
                if (n > -1) {
                    // The wall is copied so the undo entry holds the unchanged wall next to the
                    // one with the new door.
                    WallEnt wallEntNew = new WallEnt(wallEnt);
                    DoorEnt DoorNew = dialog;
                    // The door goes into the wall copy with empty line and arc lists; ConnectWalls
                    // runs after the swap.
                    DoorNew.lineList.clear();
                    DoorNew.arcList.clear();
                    wallEntNew.doorList.set(n,DoorNew);
                    canvasView.undoWallEdit(wallEnt,wallEntNew);
                    canvasView.currDrawing.ConnectWalls();
                    canvasView.refreshDrawing();
                }
            }
        }
    }

    @Override
    public void onWindowDialogPositiveClick(WindowEnt Ourdialog, WindowEnt dialog) {
        int count = canvasView.currDrawing.Walllist.size();
        for (int i=0; i<count; i++) {
            WallEnt wallEnt = canvasView.currDrawing.Walllist.get(i);
            if (wallEnt.windowList.size() > 0) {
                int n = wallEnt.windowList.indexOf(Ourdialog);
                if (n > -1) {
                    WallEnt wallEntNew = new WallEnt(wallEnt);
                    WindowEnt DoorNew = dialog;
                    DoorNew.lineList.clear();
                    wallEntNew.windowList.set(n,DoorNew);
                    canvasView.undoWallEdit(wallEnt,wallEntNew);
                    canvasView.currDrawing.ConnectWalls();
                    canvasView.refreshDrawing();
                }
            }
        }
    }

    @Override
    public void onImageDialogPositiveClick(ImageEnt Ourdialog, ImageEnt dialog) {
        canvasView.undoImageEdit(Ourdialog,dialog);
    }

    @Override
    public void onImageDialogScaleClick() {
        // Puts the canvas into the length state; the hint asks for the first of the scale points.
        canvasView.status = CanvasView.Status.StatusLength;
        canvasView.hintTv.setText("first scale point");
    }

}
