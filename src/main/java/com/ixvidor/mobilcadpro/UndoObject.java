/*
 * Records one step of undo history: the kind of command and the drawing objects it involves, all
 * kept as plain Objects. Which fields get filled depends on the constructor used, and the unused
 * ones are left null or -1.
 */
package com.ixvidor.mobilcadpro;

import java.util.ArrayList;

public class UndoObject {
    public UndoCommand mUndoCommand;
    public Object mDrawingObject;
    public Object mDrawingObjectParent;
    public Object mDrawingObjectEdit;   //for edit object
    /**
     * Only the command-only constructor creates this list, giving an empty one that nested records
     * can be added to; every other constructor leaves it null, so check before iterating.
     */
    public ArrayList<UndoObject> mUndoObjectList = null;   //for block
    public int mIndex;

    public enum UndoCommand {
        Add, Delete, Edit, BlockStart, BlockEnd, Pan, Zoom;
    }

    public UndoObject(UndoCommand undoCommand) {
        mUndoCommand = undoCommand;
        mDrawingObject = null;
        mDrawingObjectParent = null;
        mDrawingObjectEdit = null;
        mUndoObjectList = new ArrayList<UndoObject>();
        mIndex = -1;
    }

    public UndoObject(UndoCommand undoCommand, Object drawingObject) {
        mUndoCommand = undoCommand;
        mDrawingObject = drawingObject;
        mDrawingObjectParent = null;
        mDrawingObjectEdit = null;
        mUndoObjectList = null;
        mIndex = -1;
    }

    public UndoObject(UndoCommand undoCommand, Object drawingObjectParent, Object drawingObject) {
        mUndoCommand = undoCommand;
        mDrawingObject = drawingObject;
        mDrawingObjectParent = drawingObjectParent;
        mDrawingObjectEdit = null;
        mUndoObjectList = null;
        mIndex = -1;
    }

    /**
     * Edit records keep both the object and an edited object, plus an index that the non-edit
     * constructors leave at -1.
     */
    public UndoObject(UndoCommand undoCommand, Object drawingObject, Object drawingObjectEdit,int index) {  //edit
        mUndoCommand = undoCommand;
        mDrawingObject = drawingObject;
        mDrawingObjectParent = null;
        mUndoObjectList = null;
        mDrawingObjectEdit = drawingObjectEdit;
        mIndex = index;
    }

    public UndoObject(UndoCommand undoCommand, Object drawingObjectParent, Object drawingObject, Object drawingObjectEdit, int index) {  //edit
        mUndoCommand = undoCommand;
        mDrawingObject = drawingObject;
        mDrawingObjectParent = drawingObjectParent;
        mUndoObjectList = null;
        mDrawingObjectEdit = drawingObjectEdit;
        mIndex = index;
    }
}
