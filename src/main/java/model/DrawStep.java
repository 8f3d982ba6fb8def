package model;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One step of the erase history: its name names the mask snapshot saved for it.
 */
public class DrawStep {
    private String name;
    private Matrix matrix;
    private Path path;
    private Paint paint;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }
}
