package com.albetix;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * class for generate DXF output
 */

public class writeDxf {
    /**
     * pWriter starts null and must be given an open writer before writeDictionary is called,
     * otherwise the first println throws NullPointerException. Each pair of println calls writes
     * one DXF group: the code line first, then its value.
     */
    public PrintWriter pWriter = null;


    public BitmapUtils bitmapUtils = new BitmapUtils();


    private int imageDictHexInd = 0;           //adding for unique CAD_IMAGE_DIC start from this position, from the first image
    /**
     * Image dictionary handles start at HexIndex + 1, i.e. 101 (hex "65"). This range must stay
     * clear of the fixed handles written in this section, the largest being 2D (45), and of the
     * image handles set by the caller.
     */
    private int HexIndex = 100;              //unique hex index offset


    /**
     * When this list is empty, no ACAD_IMAGE_DICT entry, image dictionary, IMAGEDEF or
     * IMAGEDEF_REACTOR is written, and no JPEG is saved.
     */
    private ArrayList<ImageUtil> imageUtilList = new ArrayList<ImageUtil>();        //list of images to write

    /**
     * create OBJECTS section
     */

    public void writeDictionary()
    {
        // The method opens by closing whatever section is still open before it. It must therefore
        // be called right after the previous section's content, and only once per file.
        pWriter.println("  0");
        pWriter.println("ENDSEC");

        pWriter.println("  0");
        pWriter.println("SECTION");
        pWriter.println("  2");
        pWriter.println("OBJECTS");
        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        // Handle C is the root dictionary, with owner 0. Every other dictionary below lists C as
        // reactor and owner, so this handle cannot change without changing those references.
        pWriter.println("  5");
        pWriter.println("C");
        pWriter.println("330");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");

        // Each 3/350 pair maps a name to the handle of an object written later in this section (D,
        // 1A, 17, 19, E, 2B). Changing a handle here requires changing the matching group 5 below.
        pWriter.println("  3");
        pWriter.println("ACAD_GROUP");
        pWriter.println("350");
        pWriter.println("D");
        pWriter.println("  3");
        pWriter.println("ACAD_LAYOUT");
        pWriter.println("350");
        pWriter.println("1A");
        pWriter.println("  3");
        pWriter.println("ACAD_MLINESTYLE");
        pWriter.println("350");
        pWriter.println("17");
        pWriter.println("  3");
        pWriter.println("ACAD_PLOTSETTINGS");
        pWriter.println("350");
        pWriter.println("19");
        pWriter.println("  3");
        pWriter.println("ACAD_PLOTSTYLENAME");
        pWriter.println("350");
        pWriter.println("E");
        pWriter.println("  3");
        pWriter.println("AcDbVariableDictionary");
        pWriter.println("350");
        pWriter.println("2B");


        if(!imageUtilList.isEmpty())
        {
            int ImageSize = imageUtilList.size();
            for(int im = 0 ; im < ImageSize; im++)
            {
                pWriter.println("  3");
                pWriter.println("ACAD_IMAGE_DICT");
                pWriter.println("350");
                // Handles come from ++HexIndex, so with the start value of 100 the first image
                // dictionary gets 101, written as "65", and the second gets 102, written as "66".
                // HexIndex is never reset, so calling this method again on the same object hands
                // out new handles and overwrites mImageDicHexInd.
                imageDictHexInd = ++HexIndex;
                // Integer.toHexString writes lowercase digits with no padding, e.g. 170 becomes
                // "aa", while the fixed handles in this section are written in uppercase.
                pWriter.println(Integer.toHexString(imageDictHexInd));
                imageUtilList.get(im).mImageDicHexInd = imageDictHexInd;
            }

        }

        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        pWriter.println("D");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");

        // Layout dictionary 1A. Its entries 1E, 26 and 22 must match the group 5 handles of the
        // three LAYOUT objects below, and each of those names 1A as owner.
        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        pWriter.println("1A");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");
        pWriter.println("  3");
        pWriter.println("Layout1");
        pWriter.println("350");
        pWriter.println("1E");
        pWriter.println("  3");
        pWriter.println("Layout2");
        pWriter.println("350");
        pWriter.println("26");
        pWriter.println("  3");
        pWriter.println("Model");
        pWriter.println("350");
        pWriter.println("22");


        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        pWriter.println("17");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");
        pWriter.println("  3");
        pWriter.println("Standard");
        pWriter.println("350");
        pWriter.println("18");
        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        pWriter.println("19");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");

        // Dictionary with default: both the Normal entry and the 340 default point to F, the
        // ACDBPLACEHOLDER written further down.
        pWriter.println("  0");
        pWriter.println("ACDBDICTIONARYWDFLT");
        pWriter.println("  5");
        pWriter.println("E");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");
        pWriter.println("  3");
        pWriter.println("Normal");
        pWriter.println("350");
        pWriter.println("F");
        pWriter.println("100");
        pWriter.println("AcDbDictionaryWithDefault");
        pWriter.println("340");
        pWriter.println("F");
        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        pWriter.println("2B");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");
        pWriter.println("  3");
        pWriter.println("DIMASSOC");
        pWriter.println("350");
        pWriter.println("2D");
        pWriter.println("  3");
        pWriter.println("HIDETEXT");
        pWriter.println("350");
        pWriter.println("2C");


        pWriter.println("  0");
        pWriter.println("LAYOUT");
        pWriter.println("  5");
        pWriter.println("1E");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("100");
        pWriter.println("AcDbPlotSettings");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  2");
        pWriter.println("plotting.pc3");
        pWriter.println("  4");
        pWriter.println("");
        pWriter.println("  6");
        pWriter.println("");
        pWriter.println(" 40");
        pWriter.println("0.0");
        pWriter.println(" 41");
        pWriter.println("0.0");
        pWriter.println(" 42");
        pWriter.println("0.0");
        pWriter.println(" 43");
        pWriter.println("0.0");
        pWriter.println(" 44");
        pWriter.println("0.0");
        pWriter.println(" 45");
        pWriter.println("0.0");
        pWriter.println(" 46");
        pWriter.println("0.0");
        pWriter.println(" 47");
        pWriter.println("0.0");
        pWriter.println(" 48");
        pWriter.println("0.0");
        pWriter.println(" 49");
        pWriter.println("0.0");
        pWriter.println("140");
        pWriter.println("0.0");
        pWriter.println("141");
        pWriter.println("0.0");
        pWriter.println("142");
        pWriter.println("1.0");
        pWriter.println("143");
        pWriter.println("1.0");
        pWriter.println(" 70");
        pWriter.println("   688");
        pWriter.println(" 72");
        pWriter.println("     0");
        pWriter.println(" 73");
        pWriter.println("     0");
        pWriter.println(" 74");
        pWriter.println("     5");
        pWriter.println("  7");
        pWriter.println("");
        pWriter.println(" 75");
        pWriter.println("    16");
        pWriter.println("147");
        pWriter.println("1.0");
        pWriter.println("148");
        pWriter.println("0.0");
        pWriter.println("149");
        pWriter.println("0.0");
        pWriter.println("100");
        pWriter.println("AcDbLayout");
        pWriter.println("  1");
        pWriter.println("Layout1");
        pWriter.println(" 70");
        pWriter.println("     1");
        pWriter.println(" 71");
        pWriter.println("     1");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 11");
        pWriter.println("420.0");
        pWriter.println(" 21");
        pWriter.println("297.0");
        pWriter.println(" 12");
        pWriter.println("0.0");
        pWriter.println(" 22");
        pWriter.println("0.0");
        pWriter.println(" 32");
        pWriter.println("0.0");
        // The extents are written inverted, with the minimum at +1E20 and the maximum at -1E20, so
        // the range contains no point.
        pWriter.println(" 14");
        pWriter.println("1.000000000000000E+20");
        pWriter.println(" 24");
        pWriter.println("1.000000000000000E+20");
        pWriter.println(" 34");
        pWriter.println("1.000000000000000E+20");
        pWriter.println(" 15");
        pWriter.println("-1.000000000000000E+20");
        pWriter.println(" 25");
        pWriter.println("-1.000000000000000E+20");
        pWriter.println(" 35");
        pWriter.println("-1.000000000000000E+20");
        pWriter.println("146");
        pWriter.println("0.0");
        pWriter.println(" 13");
        pWriter.println("0.0");
        pWriter.println(" 23");
        pWriter.println("0.0");
        pWriter.println(" 33");
        pWriter.println("0.0");
        pWriter.println(" 16");
        pWriter.println("1.0");
        pWriter.println(" 26");
        pWriter.println("0.0");
        pWriter.println(" 36");
        pWriter.println("0.0");
        pWriter.println(" 17");
        pWriter.println("0.0");
        pWriter.println(" 27");
        pWriter.println("1.0");
        pWriter.println(" 37");
        pWriter.println("0.0");
        pWriter.println(" 76");
        pWriter.println("     0");
        // The last 330 of each layout (1B here, 23 and 1F in the next two) points to a handle not
        // defined in this section. It must match the record written for that layout elsewhere in
        // the file.
        pWriter.println("330");
        pWriter.println("1B");


        pWriter.println("  0");
        pWriter.println("LAYOUT");
        pWriter.println("  5");
        pWriter.println("26");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("100");
        pWriter.println("AcDbPlotSettings");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  2");
        pWriter.println("plotting.pc3");
        pWriter.println("  4");
        pWriter.println("");
        pWriter.println("  6");
        pWriter.println("");
        pWriter.println(" 40");
        pWriter.println("0.0");
        pWriter.println(" 41");
        pWriter.println("0.0");
        pWriter.println(" 42");
        pWriter.println("0.0");
        pWriter.println(" 43");
        pWriter.println("0.0");
        pWriter.println(" 44");
        pWriter.println("0.0");
        pWriter.println(" 45");
        pWriter.println("0.0");
        pWriter.println(" 46");
        pWriter.println("0.0");
        pWriter.println(" 47");
        pWriter.println("0.0");
        pWriter.println(" 48");
        pWriter.println("0.0");
        pWriter.println(" 49");
        pWriter.println("0.0");
        pWriter.println("140");
        pWriter.println("0.0");
        pWriter.println("141");
        pWriter.println("0.0");
        pWriter.println("142");
        pWriter.println("1.0");
        pWriter.println("143");
        pWriter.println("1.0");
        pWriter.println(" 70");
        pWriter.println("   688");
        pWriter.println(" 72");
        pWriter.println("     0");
        pWriter.println(" 73");
        pWriter.println("     0");
        pWriter.println(" 74");
        pWriter.println("     5");
        pWriter.println("  7");
        pWriter.println("");
        pWriter.println(" 75");
        pWriter.println("    16");
        pWriter.println("147");
        pWriter.println("1.0");
        pWriter.println("148");
        pWriter.println("0.0");
        pWriter.println("149");
        pWriter.println("0.0");
        pWriter.println("100");
        pWriter.println("AcDbLayout");
        pWriter.println("  1");
        pWriter.println("Layout2");
        pWriter.println(" 70");
        pWriter.println("     1");
        pWriter.println(" 71");
        pWriter.println("     2");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 11");
        pWriter.println("12.0");
        pWriter.println(" 21");
        pWriter.println("9.0");
        pWriter.println(" 12");
        pWriter.println("0.0");
        pWriter.println(" 22");
        pWriter.println("0.0");
        pWriter.println(" 32");
        pWriter.println("0.0");
        pWriter.println(" 14");
        pWriter.println("0.0");
        pWriter.println(" 24");
        pWriter.println("0.0");
        pWriter.println(" 34");
        pWriter.println("0.0");
        pWriter.println(" 15");
        pWriter.println("0.0");
        pWriter.println(" 25");
        pWriter.println("0.0");
        pWriter.println(" 35");
        pWriter.println("0.0");
        pWriter.println("146");
        pWriter.println("0.0");
        pWriter.println(" 13");
        pWriter.println("0.0");
        pWriter.println(" 23");
        pWriter.println("0.0");
        pWriter.println(" 33");
        pWriter.println("0.0");
        pWriter.println(" 16");
        pWriter.println("1.0");
        pWriter.println(" 26");
        pWriter.println("0.0");
        pWriter.println(" 36");
        pWriter.println("0.0");
        pWriter.println(" 17");
        pWriter.println("0.0");
        pWriter.println(" 27");
        pWriter.println("1.0");
        pWriter.println(" 37");
        pWriter.println("0.0");
        pWriter.println(" 76");
        pWriter.println("     0");
        pWriter.println("330");
        pWriter.println("23");


        pWriter.println("  0");
        pWriter.println("LAYOUT");
        pWriter.println("  5");
        pWriter.println("22");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("100");
        pWriter.println("AcDbPlotSettings");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  2");
        pWriter.println("plotting.pc3");
        pWriter.println("  4");
        pWriter.println("");
        pWriter.println("  6");
        pWriter.println("");
        pWriter.println(" 40");
        pWriter.println("0.0");
        pWriter.println(" 41");
        pWriter.println("0.0");
        pWriter.println(" 42");
        pWriter.println("0.0");
        pWriter.println(" 43");
        pWriter.println("0.0");
        pWriter.println(" 44");
        pWriter.println("0.0");
        pWriter.println(" 45");
        pWriter.println("0.0");
        pWriter.println(" 46");
        pWriter.println("0.0");
        pWriter.println(" 47");
        pWriter.println("0.0");
        pWriter.println(" 48");
        pWriter.println("0.0");
        pWriter.println(" 49");
        pWriter.println("0.0");
        pWriter.println("140");
        pWriter.println("0.0");
        pWriter.println("141");
        pWriter.println("0.0");
        pWriter.println("142");
        pWriter.println("1.0");
        pWriter.println("143");
        pWriter.println("1.0");
        pWriter.println(" 70");
        pWriter.println("  1712");
        pWriter.println(" 72");
        pWriter.println("     0");
        pWriter.println(" 73");
        pWriter.println("     0");
        pWriter.println(" 74");
        pWriter.println("     0");
        pWriter.println("  7");
        pWriter.println("");
        pWriter.println(" 75");
        pWriter.println("     0");
        pWriter.println("147");
        pWriter.println("1.0");
        pWriter.println("148");
        pWriter.println("0.0");
        pWriter.println("149");
        pWriter.println("0.0");
        pWriter.println("100");
        pWriter.println("AcDbLayout");
        pWriter.println("  1");
        pWriter.println("Model");
        pWriter.println(" 70");
        pWriter.println("     1");
        pWriter.println(" 71");
        pWriter.println("     0");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 11");
        pWriter.println("12.0");
        pWriter.println(" 21");
        pWriter.println("9.0");
        pWriter.println(" 12");
        pWriter.println("0.0");
        pWriter.println(" 22");
        pWriter.println("0.0");
        pWriter.println(" 32");
        pWriter.println("0.0");
        pWriter.println(" 14");
        pWriter.println("0.0");
        pWriter.println(" 24");
        pWriter.println("0.0");
        pWriter.println(" 34");
        pWriter.println("0.0");
        pWriter.println(" 15");
        pWriter.println("0.0");
        pWriter.println(" 25");
        pWriter.println("0.0");
        pWriter.println(" 35");
        pWriter.println("0.0");
        pWriter.println("146");
        pWriter.println("0.0");
        pWriter.println(" 13");
        pWriter.println("0.0");
        pWriter.println(" 23");
        pWriter.println("0.0");
        pWriter.println(" 33");
        pWriter.println("0.0");
        pWriter.println(" 16");
        pWriter.println("1.0");
        pWriter.println(" 26");
        pWriter.println("0.0");
        pWriter.println(" 36");
        pWriter.println("0.0");
        pWriter.println(" 17");
        pWriter.println("0.0");
        pWriter.println(" 27");
        pWriter.println("1.0");
        pWriter.println(" 37");
        pWriter.println("0.0");
        pWriter.println(" 76");
        pWriter.println("     0");
        pWriter.println("330");
        pWriter.println("1F");


        pWriter.println("  0");
        pWriter.println("MLINESTYLE");
        pWriter.println("  5");
        pWriter.println("18");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("17");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("17");
        pWriter.println("100");
        pWriter.println("AcDbMlineStyle");
        pWriter.println("  2");
        pWriter.println("STANDARD");
        pWriter.println(" 70");
        pWriter.println("     0");
        pWriter.println("  3");
        pWriter.println("");
        pWriter.println(" 62");
        pWriter.println("   256");
        pWriter.println(" 51");
        pWriter.println("90.0");
        pWriter.println(" 52");
        pWriter.println("90.0");
        // Group 71 gives the element count, so exactly two 49/62/6 groups must follow, here with
        // offsets 0.5 and -0.5.
        pWriter.println(" 71");
        pWriter.println("     2");
        pWriter.println(" 49");
        pWriter.println("0.5");
        pWriter.println(" 62");
        pWriter.println("   256");
        pWriter.println("  6");
        pWriter.println("BYLAYER");
        pWriter.println(" 49");
        pWriter.println("-0.5");
        pWriter.println(" 62");
        pWriter.println("   256");
        pWriter.println("  6");
        pWriter.println("BYLAYER");

        pWriter.println("  0");
        pWriter.println("ACDBPLACEHOLDER");
        pWriter.println("  5");
        pWriter.println("F");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("E");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("E");


        // The DICTIONARYVAR objects 2D and 2C are the DIMASSOC and HIDETEXT entries of dictionary
        // 2B. Group 1 holds each value as text, "2" and "1".
        pWriter.println("  0");
        pWriter.println("DICTIONARYVAR");
        pWriter.println("  5");
        pWriter.println("2D");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("2B");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("2B");
        pWriter.println("100");
        pWriter.println("DictionaryVariables");
        pWriter.println("280");
        pWriter.println("     0");
        pWriter.println("  1");
        pWriter.println("2");
        pWriter.println("  0");
        pWriter.println("DICTIONARYVAR");
        pWriter.println("  5");
        pWriter.println("2C");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("2B");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("2B");
        pWriter.println("100");
        pWriter.println("DictionaryVariables");
        pWriter.println("280");
        pWriter.println("     0");
        pWriter.println("  1");
        pWriter.println("1");





        // This loop reads mImageDicHexInd, which is set only by the loop in the root dictionary
        // above. Both loops must stay in this order and walk the list the same way, or the image
        // dictionaries would carry handles the root does not point to.
        if(!imageUtilList.isEmpty())
        {
            int ImageSize = imageUtilList.size();
            for(int im = 0 ; im < ImageSize; im++)
            {
                // mImageDefHexInd, mImageDefReactorHexInd and mImageHexInd are read here but never
                // assigned by this method, so each ImageUtil must have them set before
                // writeDictionary runs.
                ImageUtil image = imageUtilList.get(im);
                pWriter.println("  0");
                pWriter.println("DICTIONARY");
                pWriter.println("  5");
                pWriter.println(Integer.toHexString(image.mImageDicHexInd));     //mImageDicHexInd assigned by ++HexIndex above

                pWriter.println("102");
                pWriter.println("{ACAD_REACTORS");
                pWriter.println("330");
                pWriter.println("C");
                pWriter.println("102");
                pWriter.println("}");
                pWriter.println("100");
                pWriter.println("AcDbDictionary");
                pWriter.println("280");
                pWriter.println("     0");
                pWriter.println("281");
                pWriter.println("     1");
                pWriter.println("  3");
                // The entry name is a single space. The 350 handle that follows must be the
                // IMAGEDEF written next.
                pWriter.println(" ");
                pWriter.println("350");
                pWriter.println(Integer.toHexString(image.mImageDefHexInd));     //IMAGEDEF_ID

                pWriter.println("  0");
                pWriter.println("IMAGEDEF");
                pWriter.println("  5");
                pWriter.println(Integer.toHexString(image.mImageDefHexInd));         //IMAGEDEF_ID

                pWriter.println("102");
                pWriter.println("{ACAD_REACTORS");
                pWriter.println("330");
                // The reactors are the owning image dictionary and the IMAGEDEF_REACTOR. Both
                // handles must match the group 5 values written for those objects in this loop.
                pWriter.println(Integer.toHexString(image.mImageDicHexInd));  //adding for ImageDicID

                pWriter.println("330");
                pWriter.println(Integer.toHexString(image.mImageDefReactorHexInd));  //adding for ImageDefReactorID

                pWriter.println("102");
                pWriter.println("}");
                pWriter.println("100");
                pWriter.println("AcDbRasterImageDef");
                pWriter.println(" 90");
                pWriter.println("     0");
                pWriter.println("  1");


                //get image input file name-----------------------------------------------

                File inputFile = new File(image.mDrawingName);

                String substr1 = inputFile.getPath();

                // String.replace removes every occurrence, not only a trailing extension, and runs
                // in this order, so "plan.cad.dxf" becomes "plan" and then "plan.jpg". A name with
                // another extension or mixed case keeps it, e.g. "plan.png" gives "plan.png.jpg".
                // The full path is kept, so the JPEG is saved in the same directory as the
                // drawing.
                substr1 = substr1.replace(".dxf", "");
                substr1 = substr1.replace(".DXF", "");
                substr1 = substr1.replace(".cad", "");
                substr1 = substr1.replace(".CAD", "");
                substr1 = substr1 + ".jpg";


                //Convert bitmap to image*******************************************************************

                try
                {
                    FileOutputStream out = new FileOutputStream(substr1);

                    //decode bitmap and save it as jpeg
                    Bitmap image2save = bitmapUtils.getBitmapFromString(image.mBitmapString);
                    // 100 is the top of the 0 to 100 quality range that Bitmap.compress accepts.
                    image2save.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    //close created outputfile
                    out.flush();
                    out.close();

                } catch (IOException e) {
                    // On IOException only the stack trace is printed. The IMAGEDEF below still
                    // names the JPEG whether or not it was written.
                    e.printStackTrace();
                }
                //****************************************************************************************

                String substr = inputFile.getName();
                // Same stripping as for the saved path, but on the bare name. The DXF records only
                // the file name of the JPEG saved beside the drawing, so both sequences must stay
                // identical or the name written would not match the file on disk.
                substr = substr.replace(".dxf", "");    //delete the existing extension
                substr = substr.replace(".DXF", "");
                substr = substr.replace(".cad", "");    //delete the existing extension
                substr = substr.replace(".CAD", "");


                substr = substr + ".jpg";                         //add .jpg ext to file
                pWriter.println( substr);            // give the real file name
                pWriter.println(" 10");
                pWriter.println(image.mWidth);              //real width in drawing units
                pWriter.println(" 20");
                pWriter.println(image.mHeight);             //real height in drawing units
                pWriter.println(" 11");
                pWriter.println("24.0");
                pWriter.println(" 21");
                pWriter.println("24.0");
                pWriter.println("280");
                pWriter.println("     1");
                pWriter.println("281");
                pWriter.println("     5");


                pWriter.println("  0");
                pWriter.println("IMAGEDEF_REACTOR");
                pWriter.println("  5");
                pWriter.println(Integer.toHexString(image.mImageDefReactorHexInd));         //adding for IMAGEDEF_REACTOR_ID

                pWriter.println("100");
                pWriter.println("AcDbRasterImageDefReactor");
                pWriter.println(" 90");
                pWriter.println("     2");
                pWriter.println("330");
                // Must equal the handle of the IMAGE entity written for this image, so that entity
                // and this reactor refer to each other.
                pWriter.println(Integer.toHexString(image.mImageHexInd));                     //adding IMAGE_ID
            }

        }


        // Closes the OBJECTS section opened at the start of this method.
        pWriter.println("  0");
        pWriter.println("ENDSEC");


    }  //end of OBJECTS section
}
