package Plugins.ImageViewer;

import Modules.CoreletFileSystem;

import com.motorola.extensions.ScalableImage;
import com.motorola.synerj.ui.Adjuster;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    
    private ScalableImage    scimgImage;                //ScaleableImage object
    private String           sImagePath;                //path to image on memory card
    private int              iWidth;                    //image width (width of screen)
    private int              iHeight;                   //image height (height of screen)
    private byte[]           barrBytes;                 //byte array, saves image bytes

    public ImageLoader(String ImagePath, int width, int height){
	sImagePath	= ImagePath;
	iWidth		= width;
	iHeight		= height;
    } // ImageLoader
    
    /**
     * Read image from memory card and put this in array of bytes.
     * 
     * @return ready image (Image)
     * @throws Exception
     */
    public Image readImage() throws Exception {
    	// A missing file is reported as an exception before any read is attempted.
    	if (!new CoreletFileSystem(sImagePath).exists()) {
    		throw new Exception("Image not found");
    	}
		barrBytes = new CoreletFileSystem(sImagePath).read();
		try {
			return getImage(iWidth, iHeight);
		} catch (Exception e) {
			throw e;
		}
    } // readImage
    
    /**
     * Prepare image with sizes (iWidth, iHeight) for displaying on screen.
     * 
     * @param iWidth
     * @param iHeight
     * @return Image
     * @throws Exception
     */
    public Image getImage(int iWidth, int iHeight) throws Exception {
    	try{
    		// Needs barrBytes from readImage. Before any read, or after clean, there is nothing to
    		// decode.
    		scimgImage = ScalableImage.createImage(
    				barrBytes, 0, barrBytes.length,
    				iWidth, iHeight, 0);
    		return scimgImage.getImage();
    	}
    	catch (Exception e){
    		// Cleared on failure so that getWidth and getHeight report 0 rather than the size of
    		// an earlier image.
    		scimgImage = null;
    		throw e;
    	}
    } // getImage
    
    /**
     * Get original image width.
     * 
     * @return original image width
     */
    public int getWidth() {
    	// Returns the original size of the last decoded image, not the requested display size.
    	// Returns 0 when nothing has been decoded.
    	if (scimgImage == null) return 0;
    	return scimgImage.getOrigWidth();
    } // getWidth
    
    
    /**
     * Get original image height.
     * 
     * @return original image height
     */
    public int getHeight() {
    	if (scimgImage == null) return 0;
    	return scimgImage.getOrigHeight();
    } // getHeight
    
    /**
     * Get preview params (with, height).
     * 
     * @return array of image parametrs (with, height)
     */
    public int[] getPreviewParams(){
        // The file name is the text after the last '/'. Passing true makes the preview read and
        // fill the cache folder.
        ImagePreview preview = new ImagePreview(sImagePath, sImagePath.substring(sImagePath.lastIndexOf('/') + 1), true);
    	preview.getPreviewImage(Adjuster.getIconicListItemAdjustments().iconWidth, Adjuster.getIconicListItemAdjustments().iconHeight);
    	int[] imgparam=preview.getParams();
    	preview = null;
    	return imgparam;
    } // getPreviewParams
    
    /**
     * Clean resources.
     * 
     */
    public void clean() {
    	scimgImage = null;
    	sImagePath = null;
        barrBytes  = null;
    } // clean
    
    /**
     * Resize image for displaying on the screen. 
     * 
     * @param origw
     * @param origh
     * @param screenw
     * @param screenh
     * @return scales of image
     */
    public static int[] fitScreen(int origw, int origh, int screenw, int screenh) {
    	// Images already within the screen keep their size; only larger ones are scaled down.
    	if (origw <= screenw && origh <= screenh) {
    		return new int[]{origw, origh};
    	}
    	
    	// scale factor multiplied by 1000
    	int Scale=2000;
    	
    	// The longer side decides the scale, which is kept as an integer factor times 1000.
    	// Example: 1600x1200 on a 176x220 screen gives Scale 9090 and a result of 176x132.
    	if (origw > origh) {
    		Scale = (origw * 1000) / screenw;
    	} else {
    		Scale = (origh * 1000) / screenh;
    	}
    	return new int[]{(origw * 1000) / Scale, (origh * 1000) / Scale};
    }

} // imageLoader
