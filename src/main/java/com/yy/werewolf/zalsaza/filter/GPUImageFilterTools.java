package com.yy.werewolf.zalsaza.filter;

import android.content.Context;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The camera filters the app offers: a() makes the filter of a type, b() the plain one (no
 * filter).
 */
public class GPUImageFilterTools {

    public enum FilterType {
        BEAUTY
    }

    /**
     * Smooths the skin: each pixel is mixed with the mean of its neighbours, weighted by how close
     * their colours are.
     */
    private static final String BEAUTY_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 singleStepOffset;\n"
            + "void main() {\n"
            + "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = centre.rgb;\n"
            + "    float weight = 1.0;\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            vec3 c = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(x, y)).rgb;\n"
            + "            float w = 1.0 - min(distance(c, centre.rgb) * 4.0, 1.0);\n"
            + "            sum += c * w;\n"
            + "            weight += w;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(sum / weight, centre.a);\n"
            + "}";

    public static GPUImageFilter a(Context context, FilterType type) {
        switch (type) {
            case BEAUTY:
            default:
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
        }
    }

    public static GPUImageFilter b() {
        return new GPUImageFilter();
    }
}
