/*
 * Collects the absolute path of every entry in the TMyFolder directory on external storage into
 * paths, files and subfolders alike, appending to whatever an earlier call left there.
 */
package com.landalin.clonecamera.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class GetPictures {
    ArrayList<String> paths = new ArrayList<>();

    File[] listFile;

    public void getFromSdcard()
    {

        File file= new File(Environment.getExternalStorageDirectory(),"TMyFolder");

        if (file.isDirectory())
        {
            listFile = file.listFiles();

            for (int i = 0; i < listFile.length; i++)
            {

                paths.add(listFile[i].getAbsolutePath());

            }
        }

    }

}
