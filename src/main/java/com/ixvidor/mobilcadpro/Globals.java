/*
 * Holds the app's shared editing state, such as the current drawing, the CAD file name, a file
 * buffer, a bitmap and the DXF save flag, behind one lazily created instance. All fields are
 * static, so every caller reads and writes the same values whichever Globals reference it uses.
 */
package com.ixvidor.mobilcadpro;

import android.graphics.Bitmap;

import com.albetix.Drawing;

public class Globals {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static Globals instance;

    // Global variable
    private static String FileBufferValue;
    private static String CadFile;
    private static String FileName;
    private static boolean SaveAsDxf;
    private static Bitmap bitmap;
    private static Drawing drawing;

    // Restrict the constructor from being instantiated
    private Globals() { }

    public void setFileBuffer(String fileBuffer) { FileBufferValue = fileBuffer; }
    public String getFileBuffer() { return FileBufferValue; }

    public void setCadFile(String cadFile) { CadFile = cadFile; }
    public String getCadFile() { return CadFile; }

    public void setFileName(String fileName) { FileName = fileName; }
    public String getFileName() { return FileName; }

    public void setSaveAsDxf(boolean saveAsDxf) { SaveAsDxf = saveAsDxf; }
    public boolean getSaveAsDxf() { return SaveAsDxf; }

    public void setBitmap(Bitmap pbitmap) { bitmap = pbitmap; }
    public Bitmap getBitmap() { return bitmap; }

    public Drawing getDrawing() { return drawing; }
    public void setDrawing(Drawing pdrawing) { drawing = pdrawing;}

    /**
     * The synchronized lock on the class only guards creation, so two threads calling first get
     * the same object. The getters and setters have no lock.
     */
    public static synchronized Globals getInstance() {
        if (instance == null) {
            instance = new Globals();
        }
        return instance;
    }
}
