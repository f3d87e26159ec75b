/*
 * Extends AppConflict with a display label, copying package name, level and comment from an
 * existing conflict.
 */
package net.drasarex;

public class LabeledApp extends AppConflict {

    private String label;

    public LabeledApp(String label, AppConflict conflict){
        super(conflict.getPackageName(), conflict.getLevel(), conflict.getComment());
        this.label = label;
    }

    public String getLabel(){
        return label;
    }
}
