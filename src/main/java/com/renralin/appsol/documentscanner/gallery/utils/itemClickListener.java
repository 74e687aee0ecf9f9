package com.renralin.appsol.documentscanner.gallery.utils;

import java.util.ArrayList;

public interface itemClickListener {

    /** A picture cell was tapped. */
    void onPicClicked(PicHolder holder, int position, ArrayList<pictureFacer> pics);

    /** A folder was tapped. */
    void onPicClicked(String uri, String folderName);
}
