// Stand-in for the MultiFileUpload add-on (not on Maven Central): only constructed.
package com.wcs.wcslib.vaadin.widget.multifileupload.ui;

public class UploadStateWindow {
}
