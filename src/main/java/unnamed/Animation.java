/*
 * Holds one animated game object: the frame images it draws from a sprite sheet, named sequences
 * of those frames, a playback cursor, collision boxes, and many gameplay fields. Frames are added
 * with addFrame, which on the first call also creates a placeholder box and a default one-frame
 * sequence. Sequences list entries of frameIndices, and each entry lists the frames drawn
 * together, so draw resolves sequence, then frame group, then per-frame sprite data. Playback is
 * moved by the caller through selectSequence, advanceFrame or wrapFrame. The static collision
 * tests compare boxes offset by each animation's x and y, and copy clones an instance for reuse.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animation {
    
    /**
     * Supplies sprite sizes to addFrame and does the drawing in draw.
     */
    private SpriteSheet sheet;
    
    private byte tag, frameDelay; 
    
    public volatile int x = 0; 
    
    public volatile int y = 0; 
    
    public int userValue; 
    
    public volatile byte drawMode = 0; 
    
    /**
     * Set from the first frame's sprite size in addFrame.
     */
    protected short originx = 0;
    private short originy = 0;
    
    /**
     * Added to x and y by getDrawX and getDrawY, and used as the axis that mirror reflects boxes
     * around; the first addFrame sets both to 0.
     */
    private short offsetx = 0; 
    private short offsety = 0; 
    
    public volatile boolean visible = true; 
    
    private volatile boolean ready = true; 
    public volatile boolean flipped = false; 
    public volatile boolean finished = false; 
    
    private volatile boolean loaded = true; 
    public volatile boolean locked = false; 
    
    public int counter = 0; 
    
    public volatile boolean collidable = true; 
    
    private volatile boolean updating = true; 
    public volatile boolean solid = true; 
    public volatile boolean enabled = true; 
    public boolean autoLoop = true; 

    
    /**
     * Pixel shift added to every sprite position in draw, in both normal and mirrored modes,
     * without moving x, y or the collision boxes.
     */
    public volatile int shiftX = 0; 
    public volatile int shiftY = 0; 
    
    /**
     * Number of frames added so far; addFrame stops adding once it reaches maxFrames.
     */
    private short frameCount; 
    private short maxFrames; 
    
    /**
     * Per-frame data indexed by frame number: sprite size read from the sheet, and the draw offset
     * from x and y.
     */
    private short[] widths,heights,xOffsets,yOffsets;
    private short[] spriteIds;
    private byte[] drawTypes;
    

    /**
     * Next free slot in the box arrays; addBox refuses entries once it reaches partCount or passes
     * 127.
     */
    private short boxCount; //CD Boxes Count
    public short partCount; //capacity of the box arrays
    public short[] boxIds , boxX , boxY , boxWidths , boxHeights; //Collision Box parts

    /**
     * For each frame slot, the list of frame numbers drawn together; addFrame fills slot n with
     * just {n}, and setFrameIds can replace it with a longer list.
     */
    private short[][] frameIndices;
    /**
     * Each sequence is an ordered list of frameIndices slots, indexed by currentFrame during
     * playback.
     */
    private short[][] sequences; //Animation Sequence
    
    /**
     * Playback cursor: which sequence plays and the position within it, not a frame number.
     */
    private short currentSequence;
    public short currentFrame;



    public volatile int[] pointsX; 
    public volatile int  pointCount;
    public volatile int[] pointsY;
    public volatile int[] pointsZ; 
    
    public volatile boolean dead = false; 
    public volatile int health; 
    
    public volatile int timer; 
    public volatile int score; 
    public volatile int[] tags; 
    private volatile int prevX; 
    private volatile int prevY; 
    
    public int maxSpeed; 
    public int friction; 
    public int jumpPower; 
    

    public int lifetime = 13; 
    public int angle = 0; 
    public int jumpSpeed = 20; 
    public int gravity; 
    
    public int maxHealth = 100; 
    
    private int ticks; 
    
    public int dirX; 
    public int dirY; 
    private int cooldown; 
    private int delay; 
    public int wait; 
    public int rangeStep = 20; 
    public int turnRate; 
    public int maxTurn; 
    public int spawnX;
    public int baseX = 0;  
    public int variant; 
    public int offsetDist = 0; 
    
    //Custom Attribute
    public int fullHealth = 50; 
    public boolean grounded;
    public int spawnIndex;    
    public int multiplier = 1; 

    public int target = -1; 
    public int stage; 
    public boolean onGround; 
    public boolean facingLeft; 
    public boolean jumping; 
    public boolean attacking; 
    
    public int phase; 
    
    
    static {
        // Transform combination table; built here but not stored
        byte[][] transformTable = {
            {0, 2, 1, 3, 6, 5, 4, 7},
            {2, 0, 3, 1, 4, 7, 6, 5},
            {1, 3, 0, 2, 7, 4, 5, 6},
            {3, 1, 2, 0, 5, 6, 7, 4},
            {6, 7, 4, 5, 3, 0, 2, 1},
            {5, 4, 7, 6, 0, 3, 1, 2},
            {4, 5, 6, 7, 1, 2, 0, 3},
            {7, 6, 5, 4, 2, 1, 3, 0}
        };
    }
    
    
    private Animation() { //Used by copy()
    
    }
    
    
    /**
     * The box arrays get size slots, and with size 3 or less solid is cleared. frameIndices is
     * sized maxFrames up front, so setFrameIds with an index of maxFrames or more throws.
     */
    public Animation(SpriteSheet s, int i, int maxFrames, int size) {
        this.sheet = s;
        this.frameDelay = 10;    
        this.maxFrames = (short) maxFrames;
        frameCount = 0;
        spriteIds = new short[maxFrames];
        drawTypes = new byte[maxFrames];
        
        widths = new short[maxFrames];
        heights = new short[maxFrames];
        xOffsets = new short[maxFrames];
        yOffsets = new short[maxFrames];
        
        partCount = (short) size;
        boxCount = 0;
        boxIds = new short[size];
        boxX = new short[size];
        boxY = new short[size];
    
        boxWidths = new short[size];
        boxHeights = new short[size];
        if(partCount <= 3) {
            solid = false;    
        }
        currentSequence = 0;
        currentFrame = 0;
        frameIndices = new short[maxFrames][1];
        
    }
    
    
    public final void addFrame(int xoffset, int yoffset , int spriteId , int type) {
        // Frames past maxFrames are silently dropped.
        if (frameCount < maxFrames) {
            spriteIds[frameCount] = (short) spriteId;
            // If spriteId has no entry in the sheet's table, the frame falls back to a 29 by 30
            // size instead of failing.
            try {
                heights[frameCount] = (short) sheet.spriteInfo[spriteId][3];
                widths[frameCount] = (short) sheet.spriteInfo[spriteId][2];
            } catch(Exception e) {
                heights[frameCount] = 30; 
                widths[frameCount] = 29;
            }
            
            // Only on the first frame: box slot 0 gets an all-zero placeholder with id 0, which
            // mirror skips, and sequence 0 becomes {0}, so a freshly built animation can be drawn
            // at once.
            if (frameCount == 0) {
                originx = heights[0];
                originy = widths[0];
                offsetx = 0;
                offsety = 0;
                addBox(0, 0, 0, 0, 0); 
                addSequence(new short[] {0});
            }
            this.xOffsets[frameCount] = (short) xoffset;
            this.yOffsets[frameCount] = (short) yoffset;
            
            this.drawTypes[frameCount] = (byte) type;
            // By default each frame draws only itself.
            this.frameIndices[frameCount][0] = frameCount;
            
            frameCount++;
            

        }
    }
    
    
    /**
     * Existing sequences are copied into an array one longer and a copy of ids is appended, so
     * later changes to ids do not reach the stored copy. The very first call stores ids itself,
     * not a copy.
     */
    public final void addSequence(short[] ids) {
        if (sequences != null) {
            short[][] tmp = new short[sequences.length + 1][];
            for (int i = 0; i < sequences.length; i++) {
                tmp[i] = new short[sequences[i].length];
                System.arraycopy(sequences[i], 0, tmp[i], 0, sequences[i].length);
            }
            sequences = tmp;
            sequences[sequences.length - 1] = new short[ids.length];
            System.arraycopy(ids, 0, sequences[sequences.length - 1], 0, ids.length);
        } else {
            sequences = new short[1][];
            sequences[0] = ids;
        }
        System.gc();
    }
    
    /**
     * With no sequences yet, ids is appended as sequence 0 whatever index is given; otherwise
     * index must already exist and the array is stored by reference.
     */
    public final void setSequence(int index, short[] ids) {
        if (sequences == null) {
            addSequence(ids);
        } else {
            sequences[index] = ids;
        }
    }
    
    
    public final void selectSequence(int action, int priority) { //Select a sequence and restart it
        // With one frame or none the cursor is left where it is; otherwise the chosen sequence
        // restarts at position 0.
        if (frameCount <= 1) {
            return;
        }
        
                currentSequence = (short) action;
                currentFrame = 0;
    }
    
    public final int getCurrentFrame() {
        return currentFrame;
    }
    
    /**
     * Returns true when the cursor is already at the end of the sequence (or there is at most one
     * frame), without moving or wrapping; returns false after stepping forward one position.
     */
    public final boolean advanceFrame() {
        if (frameCount <= 1) return true; 
        {
            if (currentFrame < sequences[currentSequence].length - 1) {
                currentFrame++;
            } else {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Compare the cursor with the current sequence's length; for a length of 4, the last,
     * second-last and third-last checks match positions 3, 2 and 1.
     */
    public final boolean isLastFrame() {
        if (currentFrame == sequences[currentSequence].length - 1) {
            return true;
        }
        return false;
    }
    
    public final boolean isSecondLastFrame() {
        if (currentFrame == sequences[currentSequence].length - 2) {
            return true;
        }
        return false;
    }
    
    public final boolean isThirdLastFrame() {
        if (currentFrame == sequences[currentSequence].length - 3) {
            return true;
        }
        return false;
    }
    
    /**
     * Uses a fixed position bound of 6, not the sequence length.
     */
    public final boolean isEarlyFrame() {
        if (currentFrame < 6) {
            return true;
        }
        return false;
    }
    
    /**
     * True for the last five positions: with length 10, positions 5 through 9; with length 3 or
     * less, every position.
     */
    public final boolean isNearEnd() {
        if (currentFrame >= sequences[currentSequence].length - 5) {
            return true;
        }
        return false;
    }
    
    public final boolean isFirstFrame() {
        if (currentFrame == 0) {
            return true;
        }
        return false;
    }
    
    public final int getLastFrameIndex() {
        return sequences[currentSequence].length - 1;
    }
    
    /**
     * Loops the cursor: from the last position it returns to 0 instead of stopping as advanceFrame
     * does.
     */
    public final void wrapFrame() {
        if (frameCount <= 1) {
            return;
        }
        
        currentFrame++;
        if (currentFrame >= sequences[currentSequence].length) {
            currentFrame = 0;
        }
    }

    
    /**
     * Lets one step of a sequence draw several frames at once; the ids are frame numbers and the
     * array is stored by reference.
     */
    public final void setFrameIds(int index, short[] frameIds) {
        frameIndices[index] = frameIds;
    }
    
    public final void translate(int dx, int dy) {  //translate by a pixel offset
        this.x += dx;
        this.y += dy;
    }
    
    public final void setPosition(int xIn, int yIn) { //Set New Actual Position
        this.x = xIn;
        this.y = yIn;
    }
    
    public final int getDrawX() {
        return this.x + this.offsetx; 
    }
    
    public final int getDrawY() {
        return this.y + this.offsety;
    }
    
    
    /**
     * At most partCount boxes and never more than 128; extra boxes are logged and dropped. Box
     * coordinates are relative to x and y.
     */
    public final void addBox(int idIn, int xIn, int yIn, int widthIn, int heightIn) {
        if(boxCount > 127 || boxCount >= partCount) {
            GfxUtil.log("Out of Max CD Count !");
            return;
        } else {
            boxIds[boxCount] = (short) idIn;
            boxX[boxCount] = (short) xIn;
            boxY[boxCount] = (short) yIn;
            boxWidths[boxCount] = (short) widthIn;
            boxHeights[boxCount] = (short) heightIn;
            boxCount++;
        }
    }

    
    /**
     * For each frame in the group selected by the cursor, the sprite is drawn at x and y plus that
     * frame's offsets plus shiftX and shiftY. In drawMode 2 the X offset is subtracted and the
     * sprite's extent is subtracted too, so the image lies left of x: with x 100, offset 10, width
     * 20 and no shift, the normal mode draws at 110 and the mirrored one at 70.
     */
    public final void draw(Graphics g) {
        if (!this.visible) {
            return;
        }
            
        for (int i = 0; i <= frameIndices[sequences[currentSequence][currentFrame]].length - 1; i++) {  
            if(this.drawMode == 2) {
                // For draw types 5 and 6 the mirrored X subtracts the stored height instead of the
                // width.
                if(drawTypes[frameIndices[sequences[currentSequence][currentFrame]][i]] == 5 || drawTypes[frameIndices[sequences[currentSequence][currentFrame]][i]] == 6 ) {
                    sheet.drawSprite(g,
                            spriteIds[frameIndices[sequences[currentSequence][currentFrame]][i]], //SpriteId 
                            this.x - this.xOffsets[frameIndices[sequences[currentSequence][currentFrame]][i]] - this.heights[frameIndices[sequences[currentSequence][currentFrame]][i]] + shiftX, //Mirrored Offset X minus Height + ShiftX 
                            this.y + this.yOffsets[frameIndices[sequences[currentSequence][currentFrame]][i]] + shiftY, //Offset Y + ShiftY 
                            this.drawTypes[frameIndices[sequences[currentSequence][currentFrame]][i]], this.drawMode);
                } else {
                    sheet.drawSprite(g,
                            spriteIds[frameIndices[sequences[currentSequence][currentFrame]][i]], //SpriteId 
                            this.x - this.xOffsets[frameIndices[sequences[currentSequence][currentFrame]][i]] - this.widths[frameIndices[sequences[currentSequence][currentFrame]][i]] + shiftX, //Mirrored Offset X minus Width + ShiftX 
                            this.y + this.yOffsets[frameIndices[sequences[currentSequence][currentFrame]][i]] + shiftY, //Offset Y + ShiftY 
                            this.drawTypes[frameIndices[sequences[currentSequence][currentFrame]][i]], this.drawMode);
                }
            } else { 
                sheet.drawSprite(g,
                        spriteIds[frameIndices[sequences[currentSequence][currentFrame]][i]],
                        this.x + this.xOffsets[frameIndices[sequences[currentSequence][currentFrame]][i]] + shiftX, //Offset X + ShiftX 
                        this.y + this.yOffsets[frameIndices[sequences[currentSequence][currentFrame]][i]] + shiftY, //Offset Y + ShiftY
                        drawTypes[frameIndices[sequences[currentSequence][currentFrame]][i]], this.drawMode);  
            } 
        } 
    }
    
    /**
     * Reflects each box's X around offsetx, keeping its width: with offsetx 0, a box at 10 with
     * width 8 goes to 10 + 4 = 14 and then to 0 - 14 - 4 = -18, so the span 10..18 becomes
     * -18..-10. Calling it twice restores the boxes. It does nothing while invisible.
     */
    public final void mirror() {
        if (!this.visible) {
            return;
        }
        
        for(int i = 0 ; i < boxCount ; i++) { //Mirror Collision Box
            // Slot 2, the box hitsBody treats as the body, and boxes with id 0, such as the
            // placeholder from addFrame, keep their position.
            if( i == 2 || this.boxIds[i] == 0 ) continue; //Body Never be Mirrored
            
            this.boxX[i] = (short) ((this.boxX[i] + (this.boxWidths[i] >> 1)  - this.offsetx));
            this.boxX[i] = (short) (this.offsetx - this.boxX[i] - (this.boxWidths[i] >> 1) );
        }
    }

     
    /**
     * Tests box id1 of a1, moved to a1's position, against a rectangle given in the same
     * coordinates as x and y.
     */
    public final static boolean collidesWithBox(Animation a1, int id1, int x2, int y2, int w2, int h2) {
        return GfxUtil.rectsOverlap(a1.x + a1.boxX[id1], a1.y + a1.boxY[id1], a1.boxWidths[id1], a1.boxHeights[id1], x2, y2, w2, h2);
    }
    
    /**
     * Always compares box 2 of both animations, whatever id1 and id2 are.
     */
    public final static boolean hitsBody(Animation a1, int id1, Animation a2, int id2) {
        return GfxUtil.rectsOverlap (a1.x + a1.boxX[2], a1.y + a1.boxY[2], a1.boxWidths[2], a1.boxHeights[2],
                                    a2.x + a2.boxX[2], a2.y + a2.boxY[2], a2.boxWidths[2], a2.boxHeights[2]);
    }
    
     /**
      * Checks only whether the vertical spans of the two boxes overlap, ignoring X.
      */
     public static boolean overlapsY(Animation a1, int id1, Animation a2, int id2) {
        return GfxUtil.rangesOverlap(a1.y + a1.boxY[id1], a1.boxHeights[id1], a2.y + a2.boxY[id2], a2.boxHeights[id2]);
    }
    
    /**
     * A negative lifetime on a1 disables the test, as does an id2 beyond a2's box slots; both
     * animations must also be visible. id1 is not range-checked here.
     */
    public final static boolean collidesBoxes(Animation a1, int id1, Animation a2, int id2) {
        if (a1.lifetime < 0) {
            return false;
        }
        if (id2 + 1 > a2.boxWidths.length) {
            return false;
        }
        if (a1.visible && a2.visible && GfxUtil.rectsOverlap(a1.x + a1.boxX[id1], a1.y + a1.boxY[id1], a1.boxWidths[id1], a1.boxHeights[id1], a2.x + a2.boxX[id2], a2.y + a2.boxY[id2], a2.boxWidths[id2], a2.boxHeights[id2])) {
                return true;
        }
        return false;
    }
    
    /**
     * Compares box 1 of both animations, using only the top half of a1's box height (integer
     * division, so a height of 9 counts as 4). Returns false if a2 has fewer than two box slots.
     */
    public final static boolean collidesFeet(Animation a1, int id1, Animation a2, int id2) {
        if (a1.lifetime < 0) {
            return false;
        }
        if (2 > a2.boxWidths.length) {
            return false;
        }
        if (a1.visible && a2.visible && GfxUtil.rectsOverlap(a1.x + a1.boxX[1], a1.y + a1.boxY[1], a1.boxWidths[1], a1.boxHeights[1]/2, a2.x + a2.boxX[1], a2.y + a2.boxY[1], a2.boxWidths[1], a2.boxHeights[1])) {
                return true;
        }
        return false;
    }
    
    
    
    
    /**
     * Frame data, box arrays, tags and point arrays are copied, so changing them on the copy
     * leaves this instance alone. frameIndices and sequences are shared, so setFrameIds or
     * setSequence on either instance affects both. Fields not assigned here, such as health,
     * counter, pointCount and angle, keep their declared defaults.
     */
    public final Animation copy() { //Copy Current Animation Attributes
        Animation a = new Animation();
        a.sheet = this.sheet;
        a.tag = this.tag;
        a.frameDelay = this.frameDelay;
        a.x = this.x;
        a.y = this.y;
        a.originx = this.originx;
        a.originy = this.originy;
        a.drawMode = this.drawMode;
        a.offsetx = this.offsetx;
        a.offsety = this.offsety;
        a.autoLoop = this.autoLoop;
        a.visible = this.visible;
        
        a.collidable = this.collidable;
        a.updating = this.updating;
        a.solid = this.solid;
        a.enabled = this.enabled;
        
        a.shiftX = this.shiftX;
        a.shiftY = this.shiftY;
        
        a.frameCount = this.frameCount;
        a.maxFrames = this.maxFrames;
        
        a.variant = this.variant;
        a.tags = this.tags;
        
        a.multiplier = this.multiplier;
        
        a.spriteIds = this.spriteIds;
        if (spriteIds != null) {
            a.spriteIds = new short[spriteIds.length];
            System.arraycopy(spriteIds, 0, a.spriteIds, 0, spriteIds.length);
        }
        
        a.drawTypes = this.drawTypes;
        if (drawTypes != null) {
            a.drawTypes = new byte[drawTypes.length];
            System.arraycopy(drawTypes, 0, a.drawTypes, 0, drawTypes.length);
        }
        
        if (tags != null) {
            a.tags = new int[tags.length];
            System.arraycopy(tags, 0, a.tags, 0, tags.length);
        }
        
        a.widths = this.widths;
        a.heights = this.heights;
        a.xOffsets = this.xOffsets;
        a.yOffsets = this.yOffsets;
        if (widths != null) {
            a.widths = new short[widths.length];
            System.arraycopy(widths, 0, a.widths, 0, widths.length);
        }
        
        if (heights != null) {
            a.heights = new short[heights.length];
            System.arraycopy(heights, 0, a.heights, 0, heights.length);
        }
        
        if (xOffsets != null) {
            a.xOffsets = new short[xOffsets.length];
            System.arraycopy(xOffsets, 0, a.xOffsets, 0, xOffsets.length);
        }
        
        if (yOffsets != null) {
            a.yOffsets = new short[yOffsets.length];
            System.arraycopy(yOffsets, 0, a.yOffsets, 0, yOffsets.length);
        } 
        
        
        a.boxCount = this.boxCount;
        a.partCount = this.partCount;
        a.boxIds = this.boxIds;
        a.boxX = this.boxX;
        a.boxY = this.boxY;
        a.boxWidths = this.boxWidths;
        a.boxHeights = this.boxHeights;
        if (boxIds != null) {
            a.boxIds = new short[boxIds.length];
            System.arraycopy(boxIds, 0, a.boxIds, 0, boxIds.length);
        }
        if (boxX != null) {
            a.boxX = new short[boxX.length];
            System.arraycopy(boxX, 0, a.boxX, 0, boxX.length);
        }
        if (boxY != null) {
            a.boxY = new short[boxY.length];
            System.arraycopy(boxY, 0, a.boxY, 0, boxY.length);
        }
        if (boxWidths != null) {
            a.boxWidths = new short[boxWidths.length];
            System.arraycopy(boxWidths, 0, a.boxWidths, 0, boxWidths.length);
        }
        if (boxHeights != null) {
            a.boxHeights = new short[boxHeights.length];
            System.arraycopy(boxHeights, 0, a.boxHeights, 0, boxHeights.length);
        }
        
        
        a.frameIndices = this.frameIndices;
        a.sequences = this.sequences;
        a.currentSequence = this.currentSequence;
        a.currentFrame = this.currentFrame;
        
        if (pointsX != null) { 
            a.pointsX = new int[pointsX.length];
            System.arraycopy(pointsX, 0, a.pointsX, 0, pointsX.length);
        } 
        if (pointsY != null) { 
            a.pointsY = new int[pointsY.length];
            System.arraycopy(pointsY, 0, a.pointsY, 0, pointsY.length);
        }
        
        if (pointsZ != null) { 
            a.pointsZ = new int[pointsZ.length];
            System.arraycopy(pointsZ, 0, a.pointsZ, 0, pointsZ.length);
        }
        
        a.timer = this.timer; 
        a.score = this.score;
        a.prevX = this.prevX;
        a.prevY = this.prevY;
        a.target = this.target;
        

        a.lifetime = this.lifetime;
        a.turnRate = this.turnRate;
        a.dirY = this.dirY;
        a.spawnX = this.spawnX;
        a.baseX = this.baseX;
        a.dirX =this.dirX;
        a.fullHealth =this.fullHealth;
        a.offsetDist = this.offsetDist;
        a.maxHealth = this.maxHealth;
        a.jumpSpeed = this.jumpSpeed;
        a.gravity = this.gravity;
        a.ticks = this.ticks;
        a.cooldown = this.cooldown;
        a.delay = this.delay;
        a.wait = this.wait;
        a.maxTurn = this.maxTurn;
        a.rangeStep = this.rangeStep;
        
        return a;
    }
    
}
