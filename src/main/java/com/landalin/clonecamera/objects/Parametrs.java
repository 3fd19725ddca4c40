package com.landalin.clonecamera.objects;

public class Parametrs {
    // alpha of the see-through strips over the preview
    public int prePictAlpha = 150;
}
