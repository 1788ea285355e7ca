/*
 * Static helpers for a MIDP game cover several jobs: ARGB rectangle fills, transformed sprite
 * regions, outlined text and numbers drawn from a ten-digit image strip. They also load binary
 * tables into shared static arrays, join bytes into signed shorts, load images and test overlaps.
 * At class load, the static block measures the three system font heights and orders the size
 * indices by height. All three table loaders overwrite moduleData and frameData, and each also
 * sets its own mix of bufferData, dataWidth, dataHeight and rects, so readers see whatever the
 * last loader wrote. The number drawers share splitDigits and drawImageClipped, which leaves the
 * clip at the full GameScreen size.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import actionengine.GameScreen;

/**
 * 图形与资源工具类，封装绘图、资源加载、坐标变换等通用功能。
 */
public final class GfxUtil {

    private static Font smallFont;
    /**
     * One array per frame set, seven bytes per frame, replaced by every loader.
     */
    public static byte[][] frameData;
    /**
     * Flat table of nine-byte entries; entry i starts at offset i*9.
     */
    public static byte[] moduleData;
    /**
     * One array per buffer, two bytes per unit; loadTablesWithRects leaves it as it was.
     */
    public static byte[][] bufferData;
    /**
     * Read as signed big-endian shorts by loadExtendedTables and loadTablesWithRects.
     */
    public static int dataWidth;
    public static int dataHeight;
    /**
     * Each row holds four values read as signed shorts.
     */
    public static int[][] rects;
    /**
     * Indexed in step with imageNames: the name at index i selects the encoded image bytes at
     * index i. Both start empty here, and in that case loadImage's name lookup returns null.
     */
    private static byte[][] imageData;
    private static String[] imageNames;
    static {
        System.out.println("adjustFontSize start");
        int MAX_FONT_SIZE_INDEX = 2;
        int MIN_FONT_SIZE_INDEX = 0;
        // Slots hold indices into fontHeights; slot 0 ends as the index of the shortest font and
        // slot 2 as the tallest.
        int[] fontSizeArray = new int[MAX_FONT_SIZE_INDEX + 1];
        fontSizeArray[0] = 0;
        fontSizeArray[1] = 1;
        fontSizeArray[MAX_FONT_SIZE_INDEX] = MAX_FONT_SIZE_INDEX;

        int[] fontHeights = new int[3];
        fontHeights[MIN_FONT_SIZE_INDEX] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        fontHeights[1] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight();
        fontHeights[MAX_FONT_SIZE_INDEX] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE).getHeight();

        int i;
        // Comparisons are strict, so ties keep the earlier choice; with heights {12,12,16}, slot 0
        // stays 0 and slot 2 stays 2.
        for (i = MIN_FONT_SIZE_INDEX; i < 3; ++i) {
            if (fontHeights[fontSizeArray[MIN_FONT_SIZE_INDEX]] > fontHeights[i]) {
                fontSizeArray[MIN_FONT_SIZE_INDEX] = i;
            }

            if (fontHeights[fontSizeArray[MAX_FONT_SIZE_INDEX]] < fontHeights[i]) {
                fontSizeArray[MAX_FONT_SIZE_INDEX] = i;
            }
        }

        // The three indices sum to 0+1+2=3, so subtracting the shortest and tallest leaves the
        // middle one; the clamps keep the result within 0..2.
        fontSizeArray[1] = 3 - fontSizeArray[MIN_FONT_SIZE_INDEX] - fontSizeArray[MAX_FONT_SIZE_INDEX];
        if (fontSizeArray[1] < MIN_FONT_SIZE_INDEX) {
            fontSizeArray[1] = MIN_FONT_SIZE_INDEX;
        }

        if (fontSizeArray[1] > MAX_FONT_SIZE_INDEX) {
            fontSizeArray[1] = MAX_FONT_SIZE_INDEX;
        }

        // Maps each index to a Font size constant: 0 gives SIZE_SMALL, 2 gives SIZE_LARGE, and 1
        // reads the unset slot, whose default 0 equals Font.SIZE_MEDIUM.
        for (i = 0; i < 3; ++i) {
            int[] fontSizes = new int[3];
            fontSizes[0] = Font.SIZE_SMALL;
            fontSizes[MAX_FONT_SIZE_INDEX] = Font.SIZE_LARGE;
            fontSizeArray[i] = fontSizes[fontSizeArray[i]];
        }

        System.out.println("adjustFontSize end");
        imageData = new byte[0][];
        imageNames = new String[0];
        new Random();

        int[] sinTable = new int[91];
        sinTable[1] = 4;
        sinTable[2] = 8;
        sinTable[3] = 13;
        sinTable[4] = 17;
        sinTable[5] = 22;
        sinTable[6] = 26;
        sinTable[7] = 31;
        sinTable[8] = 35;
        sinTable[9] = 40;
        sinTable[10] = 44;
        sinTable[11] = 48;
        sinTable[12] = 53;
        sinTable[13] = 57;
        sinTable[14] = 61;
        sinTable[15] = 66;
        sinTable[16] = 70;
        sinTable[17] = 74;
        sinTable[18] = 79;
        sinTable[19] = 83;
        sinTable[20] = 87;
        sinTable[21] = 91;
        sinTable[22] = 95;
        sinTable[23] = 100;
        sinTable[24] = 104;
        sinTable[25] = 108;
        sinTable[26] = 112;
        sinTable[27] = 116;
        sinTable[28] = 120;
        sinTable[29] = 124;
        sinTable[30] = 127;
        sinTable[31] = 131;
        sinTable[32] = 135;
        sinTable[33] = 139;
        sinTable[34] = 143;
        sinTable[35] = 146;
        sinTable[36] = 150;
        sinTable[37] = 154;
        sinTable[38] = 157;
        sinTable[39] = 161;
        sinTable[40] = 164;
        sinTable[41] = 167;
        sinTable[42] = 171;
        sinTable[43] = 174;
        sinTable[44] = 177;
        sinTable[45] = 181;
        sinTable[46] = 184;
        sinTable[47] = 187;
        sinTable[48] = 190;
        sinTable[49] = 193;
        sinTable[50] = 196;
        sinTable[51] = 198;
        sinTable[52] = 201;
        sinTable[53] = 204;
        sinTable[54] = 207;
        sinTable[55] = 209;
        sinTable[56] = 212;
        sinTable[57] = 214;
        sinTable[58] = 217;
        sinTable[59] = 219;
        sinTable[60] = 221;
        sinTable[61] = 223;
        sinTable[62] = 226;
        sinTable[63] = 228;
        sinTable[64] = 230;
        sinTable[65] = 232;
        sinTable[66] = 233;
        sinTable[67] = 235;
        sinTable[68] = 237;
        sinTable[69] = 238;
        sinTable[70] = 240;
        sinTable[71] = 242;
        sinTable[72] = 243;
        sinTable[73] = 244;
        sinTable[74] = 246;
        sinTable[75] = 247;
        sinTable[76] = 248;
        sinTable[77] = 249;
        sinTable[78] = 250;
        sinTable[79] = 251;
        sinTable[80] = 252;
        sinTable[81] = 252;
        sinTable[82] = 253;
        sinTable[83] = 254;
        sinTable[84] = 254;
        sinTable[85] = 255;
        sinTable[86] = 255;
        sinTable[87] = 255;
        sinTable[88] = 255;
        sinTable[89] = 255;
        sinTable[90] = 256;


        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /** 记录日志输出。 */
    public static final void log(String message) {
        System.out.println(message);
    }

    /**
     * 使用 ARGB 像素填充矩形。
     *
     * @param graphics 绘图上下文
     * @param x        未使用，填充始终从(0,0)起
     * @param y        未使用，填充始终从(0,0)起
     * @param width    宽度，<=0 时忽略
     * @param height   高度，<=0 时忽略
     * @param argb     ARGB 值，Alpha 为 0xFF 时用纯色填充，Alpha 为 0 时不绘制，否则用 ARGB 像素
     */
    public static final void fillArgbRect(Graphics graphics, int x, int y, int width, int height, int argb) {
        if (width <= 0 || height <= 0) {
            return;
        }

        // An alpha byte of 0xFF is opaque, so a plain fill is enough; setColor uses only the low
        // 24 bits.
        if ((argb & ~0xFFFFFF) == 0xFF000000) { // 纯色
            graphics.setColor(argb);
            graphics.fillRect(0, 0, width, height);
            return;
        }

        // Any other nonzero alpha needs per-pixel blending; an alpha of 0 fails this test, so
        // nothing is drawn.
        if ((argb & ~0xFFFFFF) != 0) {   // 半透明，逐倍复制填满像素数组
            int[] pixels = new int[width * height];
            pixels[0] = argb;
            int copySize;
            // Each pass copies the filled prefix onto the next stretch, doubling the filled
            // length: for 10 pixels the copies are 1, 2, 4 and then 2 (clipped to the end), four
            // calls in all.
            for (int offset = 1; offset < pixels.length; offset += copySize) {
                copySize = offset;
                if (offset + copySize > pixels.length) {
                    copySize = pixels.length - offset;
                }
                System.arraycopy(pixels, 0, pixels, offset, copySize);
            }
            // Passing true makes drawRGB blend each pixel by its alpha; the scan length equals
            // width because the rows are packed.
            graphics.drawRGB(pixels, 0, width, 0, 0, width, height, true);
        }
    }

    /**
     * 带变换的 Sprite 绘制，绘制后将裁剪区重置为 (0,0) 起的原裁剪尺寸。
     */
    public static final void drawSpriteTransformed(Graphics graphics, Image image, int x, int y, int width, int height,
            int entityX, int entityY, int transformFlag, int transformStyle) {
        graphics.getClipX();
        graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int transform = Sprite.TRANS_NONE;
        int offsetX = entityX;
        int offsetY = entityY;

        // Style 2 remaps flags before the switch: 0 and 2 swap, 1 and 3 swap, 5 becomes 18 and 6
        // becomes 7.
        if (transformStyle == 2) {
            if (transformFlag == 5) {
                transformFlag = 18;
            } else if (transformFlag == 3) {
                transformFlag = 1;
            } else if (transformFlag == 6) {
                transformFlag = 7;
            } else if (transformFlag == 0) {
                transformFlag = 2;
            } else if (transformFlag == 2) {
                transformFlag = 0;
            } else if (transformFlag == 1) {
                transformFlag = 3;
            }
        }

        // Each case clips a window at (entityX, entityY) the size of the source region, then
        // places the whole transformed image so the region (x, y, width, height) lands in that
        // window. For mirroring, with an image 100 wide and x=10, width=20, the flipped region
        // starts at 100-10-20=70, so the sprite goes to entityX-70.
        switch (transformFlag) {
            case 0: {
                graphics.setClip(entityX, entityY, width, height);
                offsetX = entityX - x;
                offsetY = entityY - y;
                transform = Sprite.TRANS_NONE;
                break;
            }
            case 1: {
                graphics.setClip(entityX, entityY, width, height);
                offsetX = entityX - x;
                offsetY = entityY - image.getHeight() + y + height;
                transform = Sprite.TRANS_MIRROR_ROT180;
                break;
            }
            case 2: {
                graphics.setClip(entityX, entityY, width, height);
                offsetX = entityX - (image.getWidth() - x - width);
                offsetY = entityY - y;
                transform = Sprite.TRANS_MIRROR;
                break;
            }
            case 3: {
                graphics.setClip(entityX, entityY, width, height);
                offsetX = entityX - (image.getWidth() - x - width);
                offsetY = entityY - (image.getHeight() - y - height);
                transform = Sprite.TRANS_ROT180;
                break;
            }
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 23:
            // Unlisted flags set no clip and keep TRANS_NONE, so the whole image is painted at
            // (entityX, entityY) under whatever clip was already set.
            default: {
                break;
            }
            case 5: {
                // A quarter-turn swaps the region's sides, so the window is height wide and width
                // tall; the source y range becomes the horizontal offset.
                graphics.setClip(entityX, entityY, height, width);
                offsetX = entityX - (image.getHeight() - y - height);
                offsetY = entityY - x;
                transform = Sprite.TRANS_ROT90;
                break;
            }
            case 6: {
                graphics.setClip(entityX, entityY, height, width);
                offsetX = entityX - y;
                offsetY = entityY - (image.getWidth() - x - width);
                transform = Sprite.TRANS_ROT270;
                break;
            }
            case 7: {
                graphics.setClip(entityX, entityY, height, width);
                offsetX = entityX - (image.getHeight() - y - height);
                offsetY = entityY - (image.getWidth() - x - width);
                transform = Sprite.TRANS_MIRROR_ROT90;
                break;
            }
            case 18: {
                graphics.setClip(entityX, entityY, height, width);
                offsetX = entityX - y;
                offsetY = entityY - x;
                transform = Sprite.TRANS_MIRROR_ROT270;
                break;
            }
            case 19: {
                graphics.setClip(entityX, entityY, width, height);
                offsetX = entityX - (image.getWidth() - x - width);
                offsetY = entityY - (image.getHeight() - y - height);
                transform = Sprite.TRANS_MIRROR_ROT180;
            }
        }

        // setPosition places the top-left of the transformed image, because the reference pixel
        // stays at its default.
        Sprite sprite = new Sprite(image);
        sprite.setTransform(transform);
        sprite.setPosition(offsetX, offsetY);
        sprite.paint(graphics);
        // Restores a clip from the origin using the saved size, whatever the original clip
        // position was.
        graphics.setClip(0, 0, clipWidth, clipHeight);
    }

    /** 使用 anchor 参数绘制整张图像。 */
    public static final void drawImageWithAnchor(Graphics graphics, Image image, int x, int y, int transform, int anchor) {
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    /** 按 (x,y,w,h)(transform,x,y,anchor) 参数顺序绘制图像区域。 */
    public static final void drawImageRegion(Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor, Graphics graphics) {
        graphics.drawRegion(image, srcX, srcY, width, height, transform, destX, destY, anchor);
    }

    /** 获取最小字体的高度。 */
    public static final void initSmallFont() {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        smallFont.getHeight();
    }

    /** 带描边的字符串绘制，仅在 outlineColor 不同于 textColor 时绘制描边。 */
    public static void drawOutlinedString(Graphics graphics, String text, int x, int y, int outlineColor, int textColor, int anchor) {
        // Always switches to the small proportional font, whatever font the caller set; the
        // Graphics is left with this font and textColor.
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (outlineColor == textColor) {
            graphics.setColor(outlineColor);
            graphics.drawString(text, x, y, anchor);
            return;
        }

        // Eight copies shifted one pixel in every direction form the outline, and the text in
        // textColor is drawn over them.
        graphics.setColor(outlineColor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * 资源表加载方法：读取条目数据、帧集合与缓冲区。
     */
    public static final void loadResourceTables(String path) {
        DataInputStream stream = null;
        try {
            int count;
            // The resource is looked up through String's class, so a name must start with '/' to
            // resolve from the root and not from String's package.
            stream = new DataInputStream(path.getClass().getResourceAsStream(path));

            // Counts are signed big-endian shorts; the module table is count*9 bytes.
            count = stream.readShort();  // 条目数量
            moduleData = new byte[count * 9]; // 每条 9 字节

            for (int i = 0; i < moduleData.length; i++) {
                moduleData[i] = stream.readByte();
            }

            count = stream.readShort();  // 帧集合数量
            frameData = new byte[count][];

            for (int i = 0; i < frameData.length; i++) {

                // The frame count is a signed byte, so values above 127 read negative; the array
                // allocation then throws and control reaches the catch.
                int frameSize = stream.readByte();  // 帧数量，每帧 7 字节
                frameData[i] = new byte[frameSize * 7];
                for (int j = 0; j < frameData[i].length; j++) {
                    frameData[i][j] = stream.readByte();
                }
            }

            // The buffer count is a single signed byte.
            count = stream.readByte();  // 缓冲区数量
            bufferData = new byte[count][];

            for (int i = 0; i < bufferData.length; i++) {
                int bufferSize = stream.readShort();  // 单元数量，每单元 2 字节
                // Shifting left by 1 doubles the unit count to get the byte length, e.g. 5 units
                // take 10 bytes.
                bufferData[i] = new byte[bufferSize << 1];
                for (int j = 0; j < bufferData[i].length; j++) {
                    bufferData[i][j] = stream.readByte();
                }
            }
        } catch (Exception exception) {

            // Tables already replaced before the error keep their new contents, and the rest keep
            // their previous ones.
            exception.printStackTrace();
        } finally {
            try {
                // Errors on close are swallowed, including the NullPointerException when the
                // stream was never opened.
                stream.close();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * 扩展资源表加载方法：额外包含两个头字节、尺寸与矩形表。
     */
    public static final void loadExtendedTables(String path) {
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(path.getClass().getResourceAsStream(path));

            // The two leading bytes are read only to skip them.
            stream.readByte(); // 头字节，读取后不使用
            stream.readByte(); // 头字节，读取后不使用
            int elementCount = stream.readShort();
            moduleData = new byte[elementCount * 9]; // 每条 9 字节

            for (int i = 0; i < moduleData.length; i++) {
                moduleData[i] = stream.readByte();
            }

            // Width and height sit between the module table and the frame sets.
            dataWidth = stream.readShort();
            dataHeight = stream.readShort();

            elementCount = stream.readShort();  // 帧集合数量
            frameData = new byte[elementCount][];

            for (int i = 0; i < frameData.length; i++) {
                int frameSize = stream.readByte(); // 帧数量，每帧 7 字节
                frameData[i] = new byte[frameSize * 7];
                for (int j = 0; j < frameData[i].length; j++) {
                    frameData[i][j] = stream.readByte();
                }
            }

            elementCount = stream.readByte();  // 缓冲区数量
            bufferData = new byte[elementCount][];

            for (int i = 0; i < bufferData.length; i++) {
                int bufferSize = stream.readShort();
                bufferData[i] = new byte[bufferSize << 1];   // 每单元 2 字节
                for (int j = 0; j < bufferData[i].length; j++) {
                    bufferData[i][j] = stream.readByte();
                }
            }

            // Rectangle count is one signed byte; each rectangle is four signed shorts in row
            // order.
            elementCount = stream.readByte();  // 矩形数量，每个 4 个 short
            rects = new int[elementCount][4];

            for (int i = 0; i < rects.length; i++) {
                for (int j = 0; j < rects[i].length; j++) {
                    rects[i][j] = stream.readShort();
                }
            }
        } catch (Exception exception) {

            exception.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * 与 loadExtendedTables 类似，但没有两个头字节和缓冲区，用于仅需帧/矩形的流程。
     */
    public static final void loadTablesWithRects(String path) {
        DataInputStream stream = null;
        try {
            int count;
            stream = new DataInputStream(path.getClass().getResourceAsStream(path));

            count = stream.readShort();  // 条目数量
            moduleData = new byte[count * 9]; // 每条 9 字节

            for (int i = 0; i < moduleData.length; i++) {
                moduleData[i] = stream.readByte();
            }

            // The layout is modules, width and height, frame sets, then rectangles; bufferData
            // keeps whatever an earlier loader stored.
            dataWidth = stream.readShort();
            dataHeight = stream.readShort();


            count = stream.readShort();  // 帧集合数量
            frameData = new byte[count][];

            for (int i = 0; i < frameData.length; i++) {

                int frameSize = stream.readByte();  // 帧数量，每帧 7 字节
                frameData[i] = new byte[frameSize * 7];
                for (int j = 0; j < frameData[i].length; j++) {
                    frameData[i][j] = stream.readByte();
                }
            }

            count = stream.readByte();  // 矩形数量，每个 4 个 short
            rects = new int[count][4];

            for (int i = 0; i < rects.length; i++) {
                for (int j = 0; j < rects[i].length; j++) {
                    rects[i][j] = stream.readShort();
                }
            }
        } catch (Exception exception) {

            exception.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * 合并两个字节为 short（低字节在前，负数加 256 处理）。
     */
    public static final int toShortValue(byte lowByte, byte highByte) {
        int result;
        // The high byte is made unsigned by adding 256, the result is built little-endian, and the
        // low byte's sign is then corrected the same way.
        int high = highByte;

        if (highByte < 0) {
            high += 256;
        }

        result = (high << 8) + lowByte;

        if (lowByte < 0) {
            result += 256;
        }

        // Values above 32767 wrap into the negative 16-bit range: high 0xFF and low 0xFF give
        // 65280-1+256=65535, which becomes -1. For high 0x12 and low 0x34 the result is
        // 18*256+52=4660.
        if (result > Short.MAX_VALUE) {
            result -= 65536;
        }
        return result;
    }

    /**
     * 合并字节与整型为 short，同上规则。
     */
    public static final int toShortValue(byte lowByte, int highByte) {
        int result;
        // No mask is applied to highByte, so it matches the byte overload only for inputs from
        // -128 to 255; -1 and 255 both act as 0xFF.
        int high = highByte;

        if (highByte < 0) {
            high += 256;
        }
        result = (high << 8) + lowByte;

        if (lowByte < 0) {
            result += 256;
        }

        if (result > Short.MAX_VALUE) {
            result -= 65536;
        }
        return result;
    }

    /**
     * 加载图片：以 '/' 开头时从资源加载，否则按名称在内嵌图片数据中查找。
     */
    public static final Image loadImage(String pathOrName) {
        Image img = null;

        // An empty string throws StringIndexOutOfBoundsException here, since nothing catches it.
        if (pathOrName.charAt(0) == '/') {
            try {
                img = Image.createImage(pathOrName);
            } catch (IOException ex) {
                // On a read failure the message is printed and null is returned.
                System.out.println("=!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + pathOrName);
            }
            return img;
        } else {
            // Names are compared with equals in order, and the first match is decoded from its
            // byte array; with no match the method returns null.
            for (byte index = 0; index < imageNames.length; index++) {
                if (imageNames[index].equals(pathOrName)) {
                    return Image.createImage(imageData[index], 0, imageData[index].length);
                }
            }
        }
        return img;
    }

    /**
     * 安全加载图片：文件缺失或错误时返回 1x1 空白图，保持不中断流程。
     */
    public static final Image loadImageSafe(String path) {
        Image img;
        try {
            img = Image.createImage(path);
        } catch (Exception ex) {
            System.out.println("!无效资源文件：" + path);
            // A 1x1 mutable image is created blank white, so callers always get a non-null image.
            img = Image.createImage(1, 1);
        }
        return img;
    }

    /**
     * 判断两个矩形是否重叠，任一宽度为 0 则判定为不重叠。
     */
    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Only the widths are checked for zero; a zero-height rectangle lying strictly inside the
        // other's vertical span still counts as overlapping.
        if (w1 == 0 || w2 == 0) {
            return false;
        }

        // Edges are half-open, so touching rectangles do not overlap: (0,0,10,10) and (10,0,5,5)
        // fail on 0+10<=10.
        if (x1 + w1 <= x2 || x1 >= x2 + w2 || y1 + h1 <= y2 || y1 >= y2 + h2) {
            return false;
        }
        return true;
    }

    /**
     * 判断两条一维范围是否重叠。
     */
    public static final boolean rangesOverlap(int start1, int len1, int start2, int len2) {
        // Half-open like rectsOverlap; a zero-length range lying strictly inside the other, such
        // as start 5 against 0..10, still returns true.
        if (start1 + len1 <= start2 || start1 >= start2 + len2) {
            return false;
        }
        return true;
    }

    /**
     * 绘制数值前缀数字（顶部半边）。
     */
    public static void drawNumberTop(Graphics g, Image image, int number, int startX, int startY) {
        int digits = 0;
        // Sets the digit count, with every value from 100000 up given 6 digits; negative numbers
        // leave it at 0, so nothing is drawn.
        if (number >= 100000) {
            digits = 6;
        } else if ((number >= 10000) & (number < 1000000)) {
            digits = 5;
        } else if ((number >= 1000) & (number < 10000)) {
            digits = 4;
        } else if ((number >= 100) & (number < 1000)) {
            digits = 3;
        } else if ((number >= 10) & (number < 100)) {
            digits = 2;
        } else if ((number >= 0) & (number < 10)) {
            digits = 1;
        }

        for (int i = 0; i < digits; ++i) {
            // The image is treated as ten equal cells for digits 0 to 9 and only its top half is
            // used. For 345 with a 100-wide strip, cells at source x 30, 40 and 50 are drawn at
            // startX, startX+10 and startX+20.
            drawImageClipped(g, image, startX + i * image.getWidth() / 10, startY, 0 + splitDigits(number)[i] * image.getWidth() / 10, 0, image.getWidth() / 10, image.getHeight() / 2);
        }

    }

    /**
     * 绘制数值前缀数字（底部半边）。
     */
    public static void drawNumberBottom(Graphics g, Image image, int number, int startX, int startY) {
        int digits = 0;
        if (number >= 100000) {
            digits = 6;
        } else if ((number >= 10000) & (number < 1000000)) {
            digits = 5;
        } else if ((number >= 1000) & (number < 10000)) {
            digits = 4;
        } else if ((number >= 100) & (number < 1000)) {
            digits = 3;
        } else if ((number >= 10) & (number < 100)) {
            digits = 2;
        } else if ((number >= 0) & (number < 10)) {
            digits = 1;
        }

        for (int i = 0; i < digits; ++i) {
            // Same layout as drawNumberTop, but the source rows start at half the image height, so
            // only the bottom half is drawn.
            drawImageClipped(g, image, startX + i * image.getWidth() / 10, startY, 0 + splitDigits(number)[i] * image.getWidth() / 10, image.getHeight() / 2, image.getWidth() / 10, image.getHeight() / 2);
        }

    }

    /**
     * 绘制数值前缀数字（整幅）。
     */
    public static void drawNumber(Graphics g, Image image, int number, int startX, int startY) {
        int digits = 0;
        if (number >= 100000) {
            digits = 6;
        } else if ((number >= 10000) & (number < 1000000)) {
            digits = 5;
        } else if ((number >= 1000) & (number < 10000)) {
            digits = 4;
        } else if ((number >= 100) & (number < 1000)) {
            digits = 3;
        } else if ((number >= 10) & (number < 100)) {
            digits = 2;
        } else if ((number >= 0) & (number < 10)) {
            digits = 1;
        }

        for (int i = 0; i < digits; ++i) {
            // Uses the full image height for each ten-cell digit.
            drawImageClipped(g, image, startX + i * image.getWidth() / 10, startY, 0 + splitDigits(number)[i] * image.getWidth() / 10, 0, image.getWidth() / 10, image.getHeight());
        }
    }

    /**
     * 带局部裁剪的绘制方法，绘制后将裁剪区恢复为整个屏幕。
     */
    public static void drawImageClipped(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        g.setClip(x, y, width, height);
        g.clipRect(x, y, width, height);
        // Shifting the whole image by (x-srcX, y-srcY) with anchor 0 (top-left) puts source pixel
        // (srcX, srcY) at (x, y), so the clip shows only the chosen cell.
        g.drawImage(image, x - srcX, y - srcY, 0);
        // The clip is reset to the full GameScreen size, not to the caller's earlier clip.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * 将整数拆成各位数组，供数字绘制使用。
     */
    private static int[] splitDigits(int number) {
        int[] digits;

        // Digits come most significant first: 4072 gives [4,0,7,2], and 100000 or more gives six
        // entries.
        if (number >= 100000) {
            digits = new int[6];
            digits[0] = number / 100000;
            digits[1] = (number % 100000) / 10000;
            digits[2] = (number % 100000 % 10000) / 1000;
            digits[3] = (number % 100000 % 10000 % 1000) / 100;
            digits[4] = (number % 100000 % 10000 % 1000 % 100) / 10;
            digits[5] = (number % 100000 % 10000 % 1000 % 100) % 10;
        } else if (number >= 10000) {
            digits = new int[5];
            digits[0] = number / 10000;
            digits[1] = (number % 10000) / 1000;
            digits[2] = (number % 10000 % 1000) / 100;
            digits[3] = (number % 10000 % 1000 % 100) / 10;
            digits[4] = (number % 10000 % 1000 % 100) % 10;
        } else if ((number >= 1000) && (number < 10000)) {
            digits = new int[4];
            digits[0] = number / 1000;
            digits[1] = (number % 1000) / 100;
            digits[2] = (number % 1000 % 100) / 10;
            digits[3] = (number % 1000 % 100) % 10;
        } else if ((number >= 100) && (number < 1000)) {
            digits = new int[3];
            digits[0] = number / 100;
            digits[1] = (number % 100) / 10;
            digits[2] = (number % 100) % 10;
        } else if ((number >= 10) && (number < 100)) {
            digits = new int[2];
            digits[0] = number / 10;
            digits[1] = number % 10;
        } else {
            digits = new int[1];
            digits[0] = number;
        }
        return digits;
    }
}
