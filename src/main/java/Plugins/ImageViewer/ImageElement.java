package Plugins.ImageViewer;

import com.motorola.synerj.ui.util.Content;
import com.motorola.synerj.ui.widget.IconicListItem;
import com.motorola.synerj.ui.widget.IconicListItemAdjustments;

import javax.microedition.lcdui.Image;

/**
 * List row for one image. It keeps the file path and name for later loading, plus dimensions that
 * stay 0 until setParametrs is called.
 */
public class ImageElement extends IconicListItem{
    
    private String  sImgPath = "";      //path to image on memory card
    private String  sImgName = "";      //image name
    private int     iImgWidth = 0; 
    private int     iImgHeight = 0;
    
    /**
     * Creates UI list element (Label and Image icon)
     * 
     * @param adjustment
     * @param icon
     * @param continuation
     * @param FilePath
     * @param FileName
     */
    protected ImageElement(IconicListItemAdjustments adjustment, Image icon, Content continuation, String FilePath, String FileName){
        super(adjustment, icon, continuation);
		this.sImgPath 	= FilePath;
		this.sImgName 	= FileName;
    } // ImageElement
    
    /**
     * Set image parametrs: Image width and Image height
     * 
     * @param width
     * @param height
     */
    protected void setParametrs(int width, int height) {
    	this.iImgWidth 	= width;
    	this.iImgHeight 	= height;
    } // setParametrs
    
    /**
     * Get image parametrs: Image width and Image height
     * 
     * @return Image parametrs: Image width and Image height
     */
    protected int[] getParametrs() {
    	// A fresh array is returned on each call, so callers can change it without touching the
    	// stored values.
    	return new int[]{this.iImgWidth, this.iImgHeight};
    } // getParametrs
    
    /**
     * Get image path
     * 
     * @return image path
     */
    protected String getPath(){
    	return this.sImgPath;
    } // getPath
    
    /**
     * Get image name
     * 
     * @return image name
     */
    protected String getName(){
    	return this.sImgName;
    } // getName( ) 
    
} // ImageElement
