/*
 * Displays one image file under a title bar, with two zoom levels, panning, rotation and an
 * optional info overlay. The constructor reads skin colours and computes the two target sizes in
 * createImageScales. It then loads the image through reloadImage, which runs ImageLoader at the
 * current scale and recenters the draw position. Key handlers change iCurrentScale,
 * iCursorX/iCursorY or the image itself and then repaint, and paint draws whatever imMyImage and
 * the cursor currently hold. Every size and cursor computation uses the area below the title, that
 * is getHeight() minus the title height.
 */
package Plugins.ImageViewer;

import UIBase.UIBase_2;

import DorlaTo.Stable.SoftKeys_Stable;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ImageScreen extends UIBase_2
{
    /**
     * Command id shared by the left soft key registered in the constructor and the check in
     * onCommand; a short press of key -8 reaches the same path.
     */
    private final int iCommand_Back = 500;
    
    // Слово, хранящее путь к показываемой картинке.
    private String sMyImagePath = "";
    // Сам холст с картинкой.
    private Image imMyImage = null;
    // Массив, хранящий параметры загрузки изображения (размеры итд).
    private int iImageParams[] = null;
    // Массив с возможными ширинами и высотами картинки.
    private int iWidthArray[] = null;
    private int iHeightArray[] = null;
    // Координаты "Курсора" для подвижки картинки.
    private int iCursorX;
    private int iCursorY;
    /**
     * Pixel step that moveCursor applies for each pan key press or repeat; the constructor sets it
     * to 20.
     */
    private int iScreenMover;
    /**
     * Index into iWidthArray and iHeightArray. 0 is the smaller size and iMaximumScale the larger,
     * and onKeyDown keeps the index between them.
     */
    private int iCurrentScale;
    private int iMaximumScale;
    // Цвета надписей на экране.
    private int iTextColor;
    // Будет ли рисоваться текст с обводкой.
    private boolean bIsOutline;
    /**
     * Replaced in initSkin, either by the outline colour ramp or by null when outlining is off.
     */
    private int argbColors[] = {0};
    // Видимость информации об изображении.
    private boolean bShowInfo;
    /**
    * Инициализация класса отображения картинки.
    *@param sPath путь к файлу изображения.
    *@param sFileName заголовок окна (наименование показываемого файла).
    *@param iWidth ширина изображения.
    *@param iHeight высота изображения.
    */
    public ImageScreen(String sPath, String sFileName, int iWidth, int iHeight)
    {
        super(Adjuster.getDecorator(1));
        this.setSoftkeyCommand("Назад", iCommand_Back, SoftKeys_Stable.LEFT_SOFT_KEY);
        this.setTitle(sFileName, 2);
        this.initSkin();
        this.sMyImagePath = sPath;
        // Keeps the original dimensions for the info overlay, because the loaded image is scaled
        // and its own size differs.
        iImageParams = new int[2];
        iImageParams[0] = iWidth;
        iImageParams[1] = iHeight;
        this.iScreenMover = 20;
        this.iCurrentScale = 0; // По умолчанию - наименьший.
        // Must equal the last index of the two arrays, which createImageScales always builds with
        // length 2.
        this.iMaximumScale = 1; // По умолчанию, 2 возможных масштаба.
        // The scales are computed before the first load, since loadModifedImage indexes the arrays
        // with iCurrentScale.
        this.createImageScales(iWidth, iHeight);
        // Загрузка картинки.
        this.reloadImage(false);
    }
    /**
    Инициализация параметров тем вашей программы. 
    */
    private void initSkin()
    {
        this.iTextColor = Skin.getColorProperty(68);
        // Включена ли обводка текста.
        this.bIsOutline = Skin.getBooleanProperty(48);
        if (bIsOutline)
        {
        	int iWidth = Skin.getIntProperty(49);
            int iColorFrom = Skin.getColorProperty(53);
            int iColorTo = Skin.getColorProperty(54);
            // One colour per outline width step: every entry but the last gets the start colour
            // and the last gets the end colour, so a width of 3 gives {from, from, to} and a width
            // of 1 gives {from}.
            argbColors = new int[iWidth];
            if (iWidth > 1)
            {
            	for (int i=0; i < iWidth - 1; i++)
            	{
            		argbColors[i] = iColorFrom;
            	}
            	argbColors[iWidth - 1] = iColorTo;
            }
            else
            {
            	argbColors[0] = iColorFrom;
            }
        }
        else
        {
        	argbColors = null;
        }
    }
    /**
    * Рисование экрана.
    */
    private void drawCurrentImageFrame (UIGraphics mGraphics)
    {
        // The text colour applies to the plain drawString calls below; the outline variants take
        // their colours from argbColors instead.
        mGraphics.setColor(this.iTextColor);
        if (this.imMyImage != null)
        {
            // The image's corner is placed at the cursor, so the negative cursor values set for
            // large images scroll it left or up.
            mGraphics.drawImage(imMyImage, iCursorX, iCursorY, 0);
            if (this.bShowInfo)
            {
                if (bIsOutline)
                {
                    mGraphics.drawStringOutline
                        ("Исходный размер:", 2, 2, argbColors);
                    // Overlay lines are stacked one default font height apart, starting at y=2;
                    // with a 16-pixel font they land at 2, 18, 34 and 50.
                    mGraphics.drawStringOutline (iImageParams[0] + "*" 
                        + iImageParams[1], 2, 2 + Font.getDefaultFont().
                        getHeight(), argbColors);
                    mGraphics.drawStringOutline ("Свободная память:",
                        2, 2 + Font.getDefaultFont().getHeight() * 2,
                        argbColors);
                    // Free memory is read on every paint, so the figure changes as loads and
                    // rotations allocate.
                    mGraphics.drawStringOutline (Runtime.getRuntime().
                        freeMemory() + " байт", 2, 2 + Font.getDefaultFont().
                        getHeight() * 3, argbColors);
                }
                else
                {
                    mGraphics.drawString ("Исходный размер:", 2, 2, 0);
                    mGraphics.drawString (iImageParams[0] + "*" +
                        iImageParams[1], 2, 2 + Font.getDefaultFont().
                        getHeight(), 0);
                    mGraphics.drawString ("Свободная память:", 2, 2 +
                    Font.getDefaultFont().getHeight() * 2, 0);
                    mGraphics.drawString (Runtime.getRuntime().freeMemory() +
                    " байт", 2, 2 + Font.getDefaultFont().getHeight() * 3, 0);
                }
            }
        }
        else // картинка не загрузилась (по какой - то причине)
        {
            // Тогда рисуем надпись об ошибке.
            if (bIsOutline)
            {
                mGraphics.drawStringOutline ("Произошла ошибка", 2, 2,
                    argbColors);
            }
            else
            {
                mGraphics.drawString("Произошла ошибка", 2, 2, 0);
            }
        }
    }
    /**
    * Процедура загрузки изображения посредством ImageLoader. Должна
    * вызываться уже в синхронном режиме. 
    */
    private void loadModifedImage()
    {
        // A collection is requested before each decode to free memory left by earlier loads.
        System.gc();
        // The loader gets the target width and height of the current scale, read from the arrays
        // that createImageScales filled.
        ImageLoader mImageLoader = new ImageLoader (this.sMyImagePath, 
        iWidthArray[iCurrentScale], iHeightArray[iCurrentScale]);
        try
        {
            // Any exception is swallowed, so a failed read leaves imMyImage unchanged. On the
            // first load it stays null, which makes paint show the error text; on a later zoom the
            // previous image is kept.
            this.imMyImage = mImageLoader.readImage();
        }
        catch (Exception e){};
        // clean runs on both the success and the failure path before the loader is dropped.
        mImageLoader.clean();
        mImageLoader = null;
    }
    /**
    * Процедура перерисовки (реинициализации) изображения. Инкапсулирует в
    * себе методы загрузки и установки курсора ("позиция изображения").
    */
    private void reloadImage(boolean repaintNow)
    {
        // Load and recenter run as one block locked on this, so the new image and its cursor are
        // set together. The constructor passes false, while the key handlers pass true to repaint
        // at once.
        synchronized (this)
        {
            // Each reload decodes the file again, so any rotation done by rotareImage is lost when
            // the zoom changes.
            this.loadModifedImage();
            this.setScaleCursor();
            if (repaintNow)
            {
                this.repaint();
            }    
        }
    }
    /**
    * Установка положения курсора для картинки (чтобы она была по центру
    * экрана). Должна вызываться сразу после загрузки изображения, в 
    * синхронном режиме.
    */
    private void setScaleCursor()
    {
        // Without an image the cursor keeps its old values.
        if (imMyImage == null)
        {
            return;
        }
        int iImageHalfWidth = Math.abs (imMyImage.getWidth() / 2);
        int iImageHalfHeight = Math.abs (imMyImage.getHeight() / 2);
        int iScreenHorisontalCenter = Math.abs (getWidth() / 2);
        int iScreenVerticalCenter = Math.abs ((getHeight() -
            this.getTitle().getHeight()) / 2);
        // Centers the image in the area below the title. On a 240x320 screen with a 20-pixel title
        // and a 100x50 image, the centres are 120 and 150, giving a cursor of 70, 125. An image
        // larger than the area gets negative values, so its middle part shows.
        iCursorX = iScreenHorisontalCenter - iImageHalfWidth;
        iCursorY = iScreenVerticalCenter - iImageHalfHeight;
    }
    /**
    * Процедура для инициализации возможных масштабов. По возможности
    * использует формулу заполнения всего экрана, учитывая отношения
    * ширины и высоты.
    */
    private void createImageScales (int iWidth, int iHeight)
    {
            int iFirstWidth;
            int iFirstHeight;
            // Целые отношения сторон образца и изображения.
            int iFailedWidth;
            int iFailedHeight;
            // Picks a landscape 320x240 or portrait 240x320 reference; a square image takes the
            // portrait branch. Both dimensions must be non-zero, since each is used as a divisor.
            if (iWidth > iHeight)
            {
                iFirstWidth = 320;
                iFirstHeight = 240;
                // Integer division makes the reference ratio always 1. Any image whose longer side
                // is under twice its shorter side also gives 1: 800x600 gives 1 and matches, while
                // 1000x400 gives 2 and does not.
                iFailedWidth = Math.abs (iFirstWidth / iFirstHeight);
                iFailedHeight = Math.abs (iWidth / iHeight);
            }
            else
            {
                iFirstWidth = 240;
                iFirstHeight = 320;
                iFailedWidth = Math.abs (iFirstHeight / iFirstWidth);
                iFailedHeight = Math.abs (iHeight / iWidth);
            }
            // Решаем, делать ли сразу как оригинальное или по тетраметрии.
            if (iWidth <= iFirstWidth && iHeight <= iFirstHeight)
            {
                // Как оригинальное.
                if (iWidth <= this.getWidth() && iHeight <=
                    this.getHeight() - this.getTitle().getHeight())
                {
                    // Снова же, одинарные размеры.
                    this.iWidthArray = new int[2];
                    this.iHeightArray = new int[2];
                    this.iWidthArray[0] = iWidth;
                    this.iWidthArray[1] = iWidth * 2;
                    this.iHeightArray[0] = iHeight;
                    this.iHeightArray[1] = iHeight * 2;
                }
                else
                {
                    // Оригинальный размер больше экрана. Тогда делаем
                    // маленькую версию одной стороной "в экран".
                    int[] iFirstScaleArray = ImageLoader.fitScreen 
                        (iWidth, iHeight, this.getWidth(), 
                        this.getHeight() - this.getTitle().getHeight());
                    this.iWidthArray = new int[2];
                    this.iHeightArray = new int[2];
                    this.iWidthArray[0] = iFirstScaleArray[0];
                    this.iWidthArray[1] = iWidth;
                    this.iHeightArray[0] = iFirstScaleArray[1];
                    this.iHeightArray[1] = iHeight;
                    iFirstScaleArray = null;
                }
            }
            else
            {
                // А по тетраметрии.
                // Сначала найдем идеальную масштабированность для
                // тепериали.
                int iTempWidth, iTempHeight;
                // A larger image takes the reference size as its large scale when the truncated
                // ratios match, e.g. 800x600 becomes 320x240. Otherwise fitScreen fits it into the
                // reference box, as for 1000x400.
                if (iFailedWidth == iFailedHeight)
                {
                    // То есть идеальные размеры. Тогда возьмем их из
                    // образца.
                    iTempWidth = iFirstWidth;
                    iTempHeight = iFirstHeight;
                }
                else
                {
                    // Дробь не совпала. Произведем масштабирование
                    // тепериали.
                    int iScaleArray[] = null;
                    iScaleArray = ImageLoader.fitScreen
                        (iWidth, iHeight, iFirstWidth, iFirstHeight);
                    iTempWidth = iScaleArray[0];
                    iTempHeight = iScaleArray[1];
                    iScaleArray = null;
                }
                // Теперь масштабируем и саму тепериаль.
                int[] iFirstScaleArray = ImageLoader.fitScreen 
                    (iTempWidth, iTempHeight, this.getWidth(), 
                    this.getHeight() - this.getTitle().getHeight());
                this.iWidthArray = new int[2];
                this.iHeightArray = new int[2];
                this.iWidthArray[0] = iFirstScaleArray[0];
                this.iWidthArray[1] = iTempWidth;
                this.iHeightArray[0] = iFirstScaleArray[1];
                this.iHeightArray[1] = iTempHeight;
                iFirstScaleArray = null;
            }
    }
    /**
    * Перемещение курсора в сторону.
    * @param iSide направление куда двигаться.
    */
    private void moveCursor (int iSide)
    {
        // Sides 1 and 2 add iScreenMover to iCursorY and iCursorX, moving the image down or right
        // on screen; sides 3 and 4 subtract it. On each axis, an image smaller than the area stays
        // between 0 and the area size minus the image size. A larger one stays between minus its
        // overhang and 0, so no gap opens at an edge.
        if (this.imMyImage == null)
        {
            return;
        }
        int iImageWidth = 0;
        int iImageHeight = 0;
        int iScreenWidth = this.getWidth();
        int iScreenHeight = this.getHeight() - this.getTitle().getHeight();
        iImageWidth = this.imMyImage.getWidth();
        iImageHeight = this.imMyImage.getHeight();
        int iNewVariableX = 0;
        if (iSide == 1)
        {
            // Двигаем "вниз" - минус. На экране - плюс.
            if (iImageHeight < iScreenHeight)
            {
                // Example: area height 200, image 150, cursor 40. Since 40+150+20 exceeds 200, the
                // cursor snaps to 50 instead of 60.
                if ((iCursorY + iImageHeight) + iScreenMover > iScreenHeight) 
                {
                    iCursorY = iScreenHeight - iImageHeight;
                }
                else
                {
                    iCursorY += iScreenMover;
                }
            }
            // This is a separate if, but it never runs together with the one above because the two
            // comparisons are complementary.
            if (iImageHeight >= iScreenHeight)
            {
                // Картинка больше экрана по высоте.
                if (iCursorY + iScreenMover > 0)
                {
                    iCursorY = 0;
                }
                else
                {
                    iCursorY += iScreenMover;
                }
            }
        }
        if (iSide == 2)
        {
            // Двигаем вправо - вычетание. А на экране вправо - прибавление.
            if (iImageWidth < iScreenWidth)
            {
                if ((iCursorX + iImageWidth) + this.iScreenMover > iScreenWidth)
                {
                    iCursorX = iScreenWidth - iImageWidth;
                }
                else
                {
                    iCursorX += this.iScreenMover;
                }
            }
            if (iImageWidth >=iScreenWidth)
            {
                // Картинка больше экрана.
                if (iCursorX + this.iScreenMover > 0)
                {
                    iCursorX = 0;
                }
                else
                {
                    iCursorX += this.iScreenMover;
                }
            }
        }
        // Двигаем вверх.
        if (iSide == 3)
        {   // Показываем часть картинки, которая выше.
            if (iImageHeight < iScreenHeight)
            {
                // Обнуляем, если результат вычетания меньше 0.
                if (iCursorY - iScreenMover > 0)
                {
                    iCursorY -= iScreenMover;
                }
                else
                {
                    iCursorY = 0;
                }
            }
            if (iImageHeight >=iScreenHeight)
            {
                // Картинка больше экрана.
                if ((iImageHeight + (iCursorY - iScreenMover)) > 
                    iScreenHeight)
                {
                    iCursorY -= iScreenMover;
                }
                else
                {
                    // Выставляем курсор так, чтобы показывалась часть
                    // изображения, которая ниже всего.
                    iCursorY = -(iImageHeight - iScreenHeight);
                }
            }           
        }
        if (iSide == 4)
        {
            // Двигаем влево - прибавление. А на экране влево - вычетание.
            if (iImageWidth < iScreenWidth)
            {
                if (iCursorX - this.iScreenMover > 0)
                {
                    iCursorX -= this.iScreenMover;
                }
                else
                {
                    iCursorX = 0;
                }
            }
            if (iImageWidth >=iScreenWidth)
            {
                // The same bound applies horizontally: the cursor never goes below minus (image
                // width minus area width).
                if ((iImageWidth + (iCursorX - iScreenMover)) > 
                    iScreenWidth)
                {
                    iCursorX -= this.iScreenMover;
                }
                else
                {
                    // Выставляем курсор так, чтобы показывалась часть
                    // изображения, которая правее.
                    iCursorX = -(iImageWidth - iScreenWidth);
                }
            }
        }
        // Repaints on every call, even when clamping left the cursor unchanged.
        this.repaint();
        return;
    }
    /**
    * Поворот изображения на 90 градусов.
    */
    private void rotareImage (int iDirection)
    {
        if (this.imMyImage == null)
        {
            return;
        }
        // Создаем два холста, на один берем на другом поворачиваем.
        System.gc();
        // The current image is first copied onto a fresh mutable image. Image.createImage then
        // builds the result from that copy, with iDirection passed through as its transform
        // argument.
        int iWidth = this.imMyImage.getWidth();
        int iHeight = this.imMyImage.getHeight();
        Image mFromImage = Image.createImage (iWidth, iHeight);
        UIGraphics mFromGraphics = UIGraphics.getImageGraphics(mFromImage, null);
        mFromGraphics.drawImage (imMyImage, 0, 0, 0);
        this.imMyImage = Image.createImage (mFromImage, 0, 0, 
            iWidth, iHeight, iDirection);
        mFromImage = null;
        mFromGraphics = null;
        // The result is recentered because its width and height may differ from the previous
        // image.
        this.setScaleCursor();
        repaint();
        return;
    }
    public void paint (UIGraphics mGraphics)
    {
        this.drawCurrentImageFrame (mGraphics);
    }
    public void gainFocus (PrimaryDisplay mDisplay)
    {
    }
    public void loseFocus (PrimaryDisplay mDisplay)
    {
    }
    public void destroyed(PrimaryDisplay mDisplay)
    {
    }
    public void onKeyDown(int keyCode)
    {
        // Keys -6 and 57 step down a scale. Decrementing first and undoing it below 0 means a
        // press at scale 0 changes nothing and skips the reload.
        if (keyCode == -6 || keyCode == 57)
        {
            // Уменьшение, если оно возможно.
            this.iCurrentScale--;
            if (this.iCurrentScale < 0)
            {
                // Отменяем.
                this.iCurrentScale = 0;
            }
            else
            {
                this.reloadImage(true);
            }
        }
        else if (keyCode == -1 || keyCode == 51)
        {
            // Это увеличение.
            this.iCurrentScale++;
            // Zooming in is capped the same way: at scale 1 another press reaches 2, is reset to
            // 1, and nothing reloads.
            if (this.iCurrentScale > this.iMaximumScale)
            {
                // Отменяем.
                this.iCurrentScale = this.iMaximumScale;
            }
            else
            {
                this.reloadImage(true);
            }
        }
        else if (keyCode == 52)
        {
            // Keys 52, 54, 50 and 56 pan with sides 2, 4, 1 and 3 respectively.
            this.moveCursor (2);
        }
        else if (keyCode == 54)
        {
            this.moveCursor (4);
        }
        else if (keyCode == 50)
        {
            this.moveCursor (1);
        }
        else if (keyCode == 56)
        {
            this.moveCursor (3);
        }
        else if (keyCode == 53)
        {
            // Toggling the overlay only repaints; no reload is needed.
            this.bShowInfo = !this.bShowInfo;
            this.repaint();
        }
        else if (keyCode == -5 || keyCode == 55)
        {
            // The two rotation keys pass transform codes 5 and 6 to rotareImage.
            this.rotareImage(5);
        }
        else if (keyCode == -2 || keyCode == 49)
        {
            this.rotareImage(6);
        }
    }
    public void onKeyReleased(int keyCode)
    {
    }
    public void onKeyRepeated(int keyCode)
    {
        // Повтор только для клавиш перемещения.
        if (keyCode == 52 || keyCode == 54 ||
            keyCode == 50 || keyCode == 56)
        {
            this.onKeyDown(keyCode);
        }
    }
    public void onKeyLongPress(int keyCode)
    {
    }
    public void onKeyShortPress(int keyCode)
    {
        if (keyCode == -8)
        {
            this.onCommand(this.iCommand_Back);
        }
    }   
    public void onCommand(int commandId)
    {
        if (commandId == this.iCommand_Back)
        {
            this.stopWithoutCatch();
        }
    }
    public void launch()
    {
    }
    public void hide()
    {
    }
    public void destroy()
    {
        // Stops the screen, then drops every reference it holds so the image and arrays can be
        // collected.
        this.stopWithoutCatch();
        this.sMyImagePath = null;
        this.imMyImage = null;
        this.iImageParams = null;
        this.iWidthArray = null;
        this.iHeightArray = null;
        this.argbColors = null;
    }
    public void idleStart() 
    {
    }
    public void idleStop(boolean flag)
    {
    }
}
