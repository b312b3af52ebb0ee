/*
 * A plain TextView subclass with no added behaviour, made only from XML layouts, since its sole
 * constructor needs an AttributeSet.
 */
package com.bratevio.valdaran;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView de la portada para el título, el texto y el contador de las incidencias.
 */
public class TextViewPlus extends TextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
