/*
 * Builds thumbnail previews of memory-card images and can cache them as raw pixel files.
 * getPreviewImage either decodes the source through ImageLoader or, when caching is enabled, reads
 * a cached file named by getPWImageName. If that file is absent it scales, centres and serialises
 * the image into it. After a successful call, iarrImageParams holds the source image's original
 * size, which getParams exposes. deletePW removes the cache file that the same naming rule points
 * to.
 */
package Plugins.ImageViewer;

import Modules.CoreletFileSystem;

import com.motorola.synerj.ui.UIGraphics;

import javax.microedition.lcdui.Image;

public final class ImagePreview {

	public static final String			sPreviewPath_Prefix	=	"/b/Corelet/";
	public static final String			sPreviewPath		=	sPreviewPath_Prefix+"ImageCache/";
	public static final String			sPreview_Postfix	=	".mvpw";
	
	private ImageLoader					liLoadImg;			//ImageLoader object, for creating view on phone display
	private Image						imgImage;			//Image object, used when after read image from cache or create his view
	private String						sImagePath;			//path to source image
	private String						sImageName;			//image name
	private boolean						bPWFolderExists;	//whether previews are cached in the preview folder
	private int[]						iarrImageParams;	//image parametrs array
    
	public ImagePreview(String ImagePath, String ImageName, boolean FolderExists){
		this.sImagePath 		=	ImagePath;
		this.sImageName		=	ImageName;
		this.bPWFolderExists	=	FolderExists;
		this.iarrImageParams	=	new int[2];
	} // ImagePreview
    
    /**
     * Get image parametrs (width, height)
     * 
     * @return  image parametrs (width, height)
     */
    public int[] getParams() {
    	return this.iarrImageParams;
    } // getParams
    
    /**
     * Getting name for new image cache
     * 
     * @return name for new image cache
     */
    public String getPWImageName() {
    	String NewName = "";
    	// Slashes and dots become spaces so the loop below can skip them, and only characters at
    	// odd positions are kept. Example: "/a/bc.jpg" becomes " a bc jpg", and positions 1, 3 and
    	// 7 give "abp"; position 5 is a space and is skipped.
    	NewName = this.sImagePath.replace('/', ' ').replace('.', ' ');
		String strPath = "";
		
		for (int i = 1; i < NewName.length(); i = i + 2){
			if (!NewName.substring(i, i + 1).equals(" ")){
				strPath += NewName.substring(i,i + 1);
			}	
		}
		String strName = this.sImageName;
		// Names longer than six characters keep only their first and last three characters, so
		// "holiday.jpg" becomes "holjpg".
		if (strName.length() > 6) {
			strName = strName.substring(0, 3) + strName.substring(strName.length() - 3);
		}
		strName = strName.replace(' ', '_');
		
		return strPath + strName;
    } // getPWImageName
    
    /**
     * Delete file (file on memory card) with this image name 
     */
    public void deletePW() {    	
    	new CoreletFileSystem(sPreviewPath + getPWImageName() + sPreview_Postfix).delete();
    } // deletePW
    
    /**
     * Loading image preview from memory card. If image not found on memory crd then create and saves image object
     * 
     * @param iWidth
     * @param iHeight
     * @return Image object
     */
    public Image getPreviewImage(int iWidth, int iHeight) {
    	// Without the cache folder, the image is decoded straight at the requested size and
    	// nothing is written. Any failure returns null.
    	if (!bPWFolderExists) {
			try {
				liLoadImg = new ImageLoader(sImagePath, iWidth, iHeight);
		    	imgImage = liLoadImg.readImage();
			    iarrImageParams[0]=liLoadImg.getWidth();
			    iarrImageParams[1]=liLoadImg.getHeight();
		    	liLoadImg = null;
		    	return imgImage;
			} catch (Exception e){
				return null;
			}
    	}
    	
        byte[] barrBuffer=null; 
    	CoreletFileSystem CFS = new CoreletFileSystem(sPreviewPath + getPWImageName() + sPreview_Postfix);

    	// This pixel buffer serves both branches: it is filled from the cache file, or from the
    	// rendered preview before that preview is written.
    	int[] iarrRGBData = new int[iWidth*iHeight];
    	
    	// A cache file holds iWidth*iHeight pixels, each stored as four bytes A, R, G, B. These
    	// are followed by the width and height as four-byte big-endian ints. Reading assumes the
    	// file was written with the same iWidth and iHeight.
    	if (CFS.exists()) {
    		barrBuffer	= CFS.read();
    		int iIndex 	= 0;
    		int tempA	= 0,
				tempR	= 0,
				tempG	= 0,
				tempB	= 0;
    		
	        for (int i = 0; i < iarrRGBData.length; i++) {
	        	tempA=barrBuffer[iIndex++]&0xff;
	        	tempR=barrBuffer[iIndex++]&0xff;
	        	tempG=barrBuffer[iIndex++]&0xff;
	        	tempB=barrBuffer[iIndex++]&0xff;

	             
	            iarrRGBData[i] = tempA << 24 | tempR << 16 | tempG << 8 | tempB; 
	        }
	        
	        for (int i=0;i<iarrImageParams.length;i++) {
	        	tempA=barrBuffer[iIndex++]&0xff;
	        	tempR=barrBuffer[iIndex++]&0xff;
	        	tempG=barrBuffer[iIndex++]&0xff;
	        	tempB=barrBuffer[iIndex++]&0xff;
	        	
	        	iarrImageParams[i]=tempA << 24 | tempR << 16 | tempG << 8 | tempB;
	        }
        
        	barrBuffer=null;
	    	tempA=0;
	    	tempR=0;
	    	tempG=0;
	    	tempB=0;
	    	
	    	return Image.createRGBImage(iarrRGBData, iWidth, iHeight, true);
    	}
    	else {
			// A 1x1 target is enough here because this call only loads the bytes and the original
			// size; the real scale is chosen below.
			liLoadImg = new ImageLoader(sImagePath, 1, 1);
			try {
				liLoadImg.readImage();
			} catch (Exception e) {
				imgImage=null;
				liLoadImg=null;
				barrBuffer=null;
				return null;
			} 
			
			iarrImageParams[0]=liLoadImg.getWidth();
			iarrImageParams[1]=liLoadImg.getHeight();
			// Only images larger than the box are shrunk, keeping their aspect ratio; smaller
			// images keep their size.
			if(iarrImageParams[0]>iWidth||iarrImageParams[1]>iHeight) {
				iarrImageParams = ImageLoader.fitScreen(iarrImageParams[0], iarrImageParams[1], iWidth, iHeight);
			}

			try {
				imgImage = liLoadImg.getImage(iarrImageParams[0], iarrImageParams[1]);
			} catch (Exception e) {
				imgImage=null;
				liLoadImg=null;
				barrBuffer=null;
				return null;
			}
			// After scaling, the params are reset to the original dimensions, so the cache stores
			// the source size rather than the drawn one.
			iarrImageParams[0]=liLoadImg.getWidth();
			iarrImageParams[1]=liLoadImg.getHeight();
			liLoadImg=null;
			if (imgImage == null) {return null;}

			Image image=Image.createImage(iWidth, iHeight);
			UIGraphics gr = UIGraphics.getImageGraphics(image, null);
			gr.setDrawMode(false);
			gr.fillRect(0, 0, iWidth, iHeight);
			
			// The scaled image is centred in the box, so a 48x36 image in a 48x48 box is drawn at
			// x = 0, y = 6.
			gr.drawImage(imgImage, (iWidth-imgImage.getWidth())/2, (iHeight-imgImage.getHeight())/2, 0);  
			imgImage = Image.createImage(image,0,0,iWidth,iHeight,0);
			image=null;
			gr=null;
			
	        imgImage.getRGB(iarrRGBData, 0, iWidth, 0, 0, iWidth, iHeight);

	        barrBuffer = new byte[(iWidth * iHeight + 6) * 4];
	        int iIndex = 0;

	        for (int i = 0; i < iarrRGBData.length; i++) {
	            barrBuffer[iIndex++] = (byte) (0xff & (iarrRGBData[i] >> 24));
	            barrBuffer[iIndex++] = (byte) (0xff & (iarrRGBData[i] >> 16));
	            barrBuffer[iIndex++] = (byte) (0xff & (iarrRGBData[i] >> 8));
	            barrBuffer[iIndex++] = (byte) (0xff & iarrRGBData[i]);
	        }
	        for (int i=0;i<iarrImageParams.length;i++) {
	            barrBuffer[iIndex++] = (byte) (0xff & (iarrImageParams[i] >> 24));
	            barrBuffer[iIndex++] = (byte) (0xff & (iarrImageParams[i] >> 16));
	            barrBuffer[iIndex++] = (byte) (0xff & (iarrImageParams[i] >> 8));
	            barrBuffer[iIndex++] = (byte) (0xff & iarrImageParams[i]);
	        }
	        
	        // The file is written only after the whole buffer is filled, so a later call with the
	        // same name and size takes the read branch.
	        CFS.write(barrBuffer);
            barrBuffer=null;

			return imgImage;
    	}
    	
    } // getPreviewImage
    
} // ImagePreview
