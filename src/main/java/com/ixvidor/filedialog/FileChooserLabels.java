package com.ixvidor.filedialog;

import java.io.Serializable;

/**
 * Texts for the file chooser's buttons, handed to it in the extra "input_labels".
 * A label left null keeps the chooser's own text.
 */
public class FileChooserLabels implements Serializable {

    /** Text of the button that picks the current folder in folder mode. */
    public String labelSelectButton;
}
