package com.ixvidor.mobilcadpro;

import java.util.ArrayList;

/**
 * Two stacks whose act indices track the last position; each index equals size - 1 while the lists
 * stay in step.
 */
public class UndoManager {

	// Listen
	public ArrayList<UndoObject> UndoList = new ArrayList<UndoObject>();
	public ArrayList<UndoObject> RedoList = new ArrayList<UndoObject>();

	// Liste Aktueller Index
	public int undoActIndex = -1;
	public int redoActIndex = -1;

	// Max Anzahl Einträge
	private int MaxIndex = 30;
	
	public UndoManager(int MaxIndex){
		this.MaxIndex=MaxIndex;
		
	}
	
	public void AddUndo(UndoObject mUndoObj) {

		// Wenn Maximale Anzahl Undos erreicht dann Entity aus Liste löschen
		if (undoActIndex > MaxIndex) {
			UndoList.remove(0);
			undoActIndex--;
		}
		
		undoActIndex++;
		/** Redoliste nullen**/	
		RedoList.clear();
		redoActIndex = -1;
		UndoList.add(undoActIndex, mUndoObj);
	}
	
/**Schrittweises undo ohne Zurücksetzen Redo hinzufügen steps**/
	public void AddUndo_Step(UndoObject mUndoObj) {

		// Wenn Maximale Anzahl Undos erreicht dann Entity aus Liste löschen
		if (undoActIndex > MaxIndex) {
			UndoList.remove(0);
			undoActIndex--;
		}
		
		undoActIndex++;
		UndoList.add(undoActIndex, mUndoObj);
	}
	
	/**Hochspeichern über redo mit Untersuchung des Undo über objekt**/
	public void AddRedo(UndoObject mUndoObj) {

		// Wenn Maximale Anzahl Redos erreicht dann Entity aus Liste löschen
		if (redoActIndex > MaxIndex) {
			RedoList.remove(0);
			redoActIndex--;
		}
		redoActIndex++;
		RedoList.add(redoActIndex, mUndoObj);
	}

	public void DelUndo(UndoObject mUndoObj) {
		UndoList.remove(mUndoObj);
		undoActIndex--;
	}
	public void DelRedo(UndoObject mUndoObj) {
		RedoList.remove(mUndoObj);
		redoActIndex--;
	}	
	public void ClearLists() {
		/** UndoListe löschen**/
		UndoList.clear();
		undoActIndex = -1;
		/** Redoliste löschen**/
		RedoList.clear();
		redoActIndex = -1;
	}
	/**
	 * Moves the newest undo entry onto the redo list. Returns null when the list is empty.
	 */
	public UndoObject GetUndo(){
		UndoObject mUndoObj=null;
		if (UndoList.size()>0){
			mUndoObj = UndoList.get(UndoList.size()-1);	
			AddRedo(mUndoObj);  
			DelUndo(mUndoObj);
		}
		return mUndoObj;	
	}
	/**
	 * Returns null when the redo list is empty.
	 */
	public UndoObject GetRedo(){
		UndoObject mUndoObj=null;
		if (RedoList.size()>0){
			mUndoObj = RedoList.get(RedoList.size()-1); 
			AddUndo_Step(mUndoObj);
			DelRedo(mUndoObj);
		}
		return mUndoObj;			
	}
}
