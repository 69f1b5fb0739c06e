/*
 * Converts lengths and areas between stored values and display strings using an integer unit code,
 * where codes 1, 2 and 3 receive m, cm and mm suffixes in calcValToTextAddUnit. calcDisToText and
 * calcTextToDis convert lengths in opposite directions, and calcValToTextAddUnit adds an area mode
 * and a unit suffix. The methods share no state.
 */
package com.ixvidor.mobilcadpro;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Convert
{

    /**
     * Rounds in the target unit before formatting; for example, 1.23456 with code 2 becomes
     * round(12345.6)=12346, then 123.46, printed through "0.0" as "123.5". Code 0 formats the raw
     * value, and an unknown code uses three decimals.
     */
    public String calcDisToText(double Value,int iUnit)
    {
        double Val=Value;
        // Forcing '.' keeps the output independent of the default locale's decimal separator.
        DecimalFormat format;DecimalFormatSymbols symbols = new DecimalFormatSymbols();symbols.setDecimalSeparator('.');

        if (iUnit==0) {format = new DecimalFormat("0.0");}
        else if (iUnit==1) {Double dbl=(double) Math.round(Val * 1000);dbl/=1000.0;Val=dbl;format = new DecimalFormat("0.000");}
        else if (iUnit==2) {Double dbl=(double) Math.round(Val * 10000);dbl/=100.0;Val=dbl;format = new DecimalFormat("0.0");}
        else if (iUnit==3) {Double dbl=(double) Math.round(Val * 10000);dbl/=10.0;Val=dbl;format = new DecimalFormat("0");}
        else if (iUnit==4) {
            // Scales to the code-4 unit and keeps two decimals, then prints them with four digits
            // after the point.
            Double dbl=(double) Math.round((Val * 39.3700981140136718750) * 100);
            dbl/=100;
            Val=dbl;
            format = new DecimalFormat("0.0000");
        }
        else {format = new DecimalFormat("0.000");}

        format.setDecimalFormatSymbols(symbols);
        String Text=format.format(Val);

        return Text;
    }

    /**
     * Parses the text and divides by the unit factor; for example, "250" with code 3 gives 0.25.
     * Codes 0 and 1 keep the parsed number, and text that does not parse returns the given Value
     * unchanged.
     */
    public float calcTextToDis(String Text,int iUnit,float Value)
    {
        float Val = Value;
        try {Val = Float.parseFloat(Text);

            if (iUnit == 0) {} else if (iUnit == 1) {}
            else if (iUnit == 2) {Val /= 100f;}
            else if (iUnit == 3) {Val /= 1000f;}
            else if (iUnit == 4) {Val /= 39.3701f;}
        } catch (Exception e) {}
        return Val;
    }

    /**
     * True exactly when Float.parseFloat accepts the string.
     */
    public boolean checkIsFloat(String E)
    {
        boolean isFloat=true;

        try
        {Float.parseFloat( E );}
        catch(NumberFormatException e)
        {isFloat=false;}

        return isFloat;
    }

    /**
     * Rounds to one decimal, so 2.46 gives "2.5"; Double.toString switches to exponent notation
     * for magnitudes of ten million and above.
     */
    public String calcValToText(double Value)
    {Double dblTmp=(double)Math.round(Value *10.0f);dblTmp/=10.0d;return Double.toString(dblTmp);}

    /**
     * iAreaType 1 means a length and 2 an area; any other value gets no suffix. Example: 2 with
     * code 2 and type 2 is first multiplied to 200, then rounded and scaled to 20000, and prints
     * as "20000.0 cm²".
     */
    public String  calcValToTextAddUnit(double Value,int iUnit,int iAreaType)
    {
        String Text="";
        double Val = Value;
        // Area values take the linear factor once here and once more below, giving the squared factor.
        if (iAreaType==2) {if (iUnit==2) {Val*=100.0;} else if (iUnit==3) {Val*=1000.0;} else if (iUnit==4) {Val*=39.3701;}}
        DecimalFormat format;DecimalFormatSymbols symbols = new DecimalFormatSymbols();symbols.setDecimalSeparator('.');

        if (iUnit==0) {format = new DecimalFormat("0.0");}
        else if (iUnit==1) {Double dbl=(double) Math.round(Val * 1000);dbl/=1000.0;Val=dbl;format = new DecimalFormat("0.00");}
        else if (iUnit==2) {Double dbl=(double) Math.round(Val * 10000);dbl/=100.0;Val=dbl;format = new DecimalFormat("0.0");}
        else if (iUnit==3) {Double dbl=(double) Math.round(Val * 10000);dbl/=10.0;Val=dbl;format = new DecimalFormat("0");}
        else if (iUnit==4) {Double dbl=(double) Math.round((Val * 39.3701) * 100);dbl/=100;Val=dbl;format = new DecimalFormat("0.00");}
else {format = new DecimalFormat("0.000");}

        format.setDecimalFormatSymbols(symbols);
        Text=format.format(Val);

        if (iUnit==0) {Text=""+Text;}
        else if (iUnit==1) {if (iAreaType==1) {Text=Text+" m";} else if (iAreaType==2) {Text=Text+" m\u00B2";}}
        else if (iUnit==2) {if (iAreaType==1) {Text=Text+" cm";} else if (iAreaType==2) {Text=Text+" cm\u00B2";}}
        else if (iUnit==3) {if (iAreaType==1) {Text=Text+" mm";} else if (iAreaType==2) {Text=Text+" mm\u00B2";}}
        else if (iUnit==4) {
            // Code 4 lengths get no suffix.
            if (iAreaType==1) {}
            else if (iAreaType==2) {Text=Text+" lf\u00B2";}
        }else {Text=""+Text;}

        return Text;
    }

}
