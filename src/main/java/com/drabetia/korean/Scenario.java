/*
 * Holds one lesson scenario: its icons, display name, file names, type string and a product ID
 * built from the file name, plus unlock and pending flags that only the setters change after
 * construction.
 */
package com.drabetia.korean;

public class Scenario {
    /**
     * The -1 and empty defaults are always replaced by the constructor's arguments.
     */
    private int image_id = -1;
    private int image_id_left = -1;
    private String type = "";
    private String name = "";
    private String filename = "";
    private String productID ="";
    private String filemap = "";

    /**
     * Both flags start false on every construction.
     */
    private boolean unlock = false;
    private boolean pending = false;

    public Scenario(int image, int image_left, String name, String filename, String type, String filemap){
        this.name = name;
        this.filename = filename;
        this.type = type;
        this.image_id = image;
        this.image_id_left = image_left;
        // The product ID is the file name with a fixed prefix, for example filename "greeting"
        // gives "android.test.greeting".
        this.productID = "android.test."+filename;
        this.unlock = false;
        this.pending = false;
        this.filemap = filemap;
    }
    public int getImage(){
        return image_id;
    }
    public int getLeftImage(){
        return image_id_left;
    }
    public String getName(){
        return name;
    }
    public String getFileName(){
        return filename;
    }
    public String getFileMap(){
    	return filemap;
    }
    public String getProductID(){
        return productID;
    }
    public String getType(){
        return type;
    }
    public void setUnlock(boolean unlock){
        this.unlock = unlock;
    }
    public boolean getUnlock(){
        return this.unlock;
    }
    public void setPending(boolean pending){
        this.pending = pending;
    }
    public boolean getPending(){
        return this.pending;
    }
}
