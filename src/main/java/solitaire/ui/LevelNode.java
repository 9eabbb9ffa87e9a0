/*
 * Draws one level marker: a group holding an icon, a number label, three lit and three unlit
 * stars, and a fully transparent hit image stacked on top. Clicks arrive two ways: the scene2d
 * listener on the hit image sets touched and released, and handleInput polls the shared HitArea
 * gate. consumeClick reports a click from either path. setLevel swaps the icon and hit image for
 * new actors, so callers must follow it with setIconX, setIconY and setZOrder, as LevelButton
 * does.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelNode {

    public float bgRed;
    public float bgGreen;
    public float bgBlue;
    public float bgAlpha;
    public float strokeRed;
    public float strokeGreen;
    public float strokeBlue;
    public float strokeAlpha;
    /**
     * touched and released are set by the listener and cleared together by consumeClick once both
     * are true.
     */
    public boolean touched = false;
    public boolean released = false;
    public boolean tintEnabled = true;
    public boolean scaleEnabled = true;
    /**
     * When false, the listener wipes touched and released instead of recording them.
     */
    public boolean interactive = true;
    public Image icon;
    public Image hitArea;
    public NumberLabel label;
    public int starCount;
    private com.badlogic.gdx.graphics.g2d.m_2 highlightTexture;
    private Group group;
    private Image[] starOn = new Image[3];
    private Image[] starOff = new Image[3];
    private int zIndex;
    private HitArea inputGate;
    /**
     * scaleX and scaleY are the group scale while pressed (0.95 from the constructor); pressScale
     * multiplies colors in the pressed tint.
     */
    private float scaleX;
    private float scaleY;
    private boolean pressed;
    private float pressScale;
    public boolean reachable = false;
    public boolean bonus = false;
    private boolean boss = false;
    /**
     * The digit count of the level label, which picks the label's scale and placement; it stays 1
     * until setLevel runs.
     */
    private int sizeTier = 0;

    private GameController game;
    public LevelNode(com.badlogic.gdx.graphics.g2d.m_2 region,
                     String label,
                     com.badlogic.gdx.graphics.g2d.l_2 numbers,
                     com.badlogic.gdx.graphics.g2d.m_2 highlightTexture,
                     com.badlogic.gdx.scenes.scene2d.Group parent,
                     HitArea inputGate,
                     GameController game) {
        this.game = game;
        group = new Group();
        parent.addActor(group);


        this.highlightTexture = highlightTexture;
        icon = new Image(region);
        // The icon and label stay hidden until setNodeVisible(true).
        icon.setVisible(false);
        group.addActor(icon);

        this.label = new NumberLabel(label, numbers, group);
        this.label.setShown(false);

        for (int i = 0; i < 3; i++) {

            starOn[i] = new Image(game.volume.textures.find("levelstar"));
            group.addActor(starOn[i]);

            starOff[i] = new Image(game.volume.textures.find("levelnostar"));
            group.addActor(starOff[i]);
        }

        // The hit image is added after the icon, label and stars, so it sits on top; alpha 0 keeps
        // it unseen on screen, yet it still receives input while visible.
        hitArea = new Image(this.highlightTexture);
        hitArea.setVisible(false);
        hitArea.setWidth(icon.getWidth());
        hitArea.setHeight(icon.getHeight());
        hitArea.setColor(0, 0, 0, 0);
        group.addActor(hitArea);
        addHitListener();
        setScale(0.95f, 0.95f);
        setPressScale(0.8f);

        this.inputGate = inputGate;
        this.pressed = false;
        this.sizeTier = 1;
    }

    // 总统筹方法 检测用户的输入 并决定整个Node的变化
    private boolean handleInput(){
        // Only acts while the gate reports hover; a press is reported once, and then the gate's
        // pressed and hovered flags are cleared so the same press is not reported twice.
        if (this.inputGate == null || !this.inputGate.hovered) return false;

        if (this.inputGate.hitsImage(this.hitArea)){
            if (this.inputGate.pressed){
                applyReleased();
                this.inputGate.pressed = false;
                this.inputGate.hovered = false;
                return true;
            }
            // The first hover inside the hit image only shows the pressed look; leaving it again
            // while pressed restores the normal look.
            if (!pressed){
                // 第一次被 操作
                applyPressed();
                return false;
            }
        }else {
            if (pressed && this.hitArea.isVisible()){
                applyReleased();
            }
        }
        return false;
    }


    private void applyPressed(){
        if (this.tintEnabled){
            // The tint multiplies the stored colors by pressScale, e.g. a fill red of 0.9647
            // becomes about 0.772 at 0.8; applyReleased restores the stored values.
            this.icon.setColor(this.pressScale, this.pressScale, this.pressScale, 1);
            this.label.setFillColor(this.bgRed * this.pressScale, this.bgGreen * this.pressScale, this.bgBlue * this.pressScale, this.bgAlpha);
            this.label.setStrokeColor(this.strokeRed * this.pressScale, this.strokeGreen * this.pressScale, this.strokeBlue * this.pressScale, this.strokeAlpha);
        }
        if (this.scaleEnabled) {
            // The origin is the hit image's centre in group coordinates, so the 0.95 scale shrinks
            // the node toward the icon centre rather than toward its corner.
            group.setOrigin(this.hitArea.getX() + this.hitArea.getWidth() / 2, this.hitArea.getY() + this.hitArea.getHeight() / 2);
            group.setScale(this.scaleX, this.scaleY);
        }
        this.pressed = true;
    }


    private void applyReleased() {
        if (this.tintEnabled) {
            this.icon.setColor(1, 1, 1, 1);
            this.label.setFillColor(this.bgRed, this.bgGreen, this.bgBlue, this.bgAlpha);
            this.label.setStrokeColor(this.strokeRed, this.strokeGreen, this.strokeBlue, this.strokeAlpha);
        }
        if (this.scaleEnabled) {
            group.setOrigin(this.hitArea.getX() + this.hitArea.getWidth() / 2, this.hitArea.getY() + this.hitArea.getHeight() / 2);
            group.setScale(1, 1);
        }
        this.pressed = false;
    }

    public void addHitListener() {
        this.hitArea.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch that arrives with released already set shows no pressed look, and that
                // unconsumed click is left as it is.
                if (LevelNode.this.interactive) {
                    LevelNode.this.touched = true;
                    if (!LevelNode.this.released) {
                        LevelNode.this.applyPressed();
                    }
                } else {
                    LevelNode.this.touched = false;
                    LevelNode.this.released = false;
                }
                // Returning true claims the touch, which scene2d requires before this listener
                // receives touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (LevelNode.this.interactive) {
                    LevelNode.this.released = true;
                    if (LevelNode.this.touched) {
                        LevelNode.this.applyReleased();
                    }
                } else {
                    LevelNode.this.released = false;
                    LevelNode.this.touched = false;
                }
            }
        });
    }

    public int getIconHeight() {
        return (int) this.icon.getHeight();
    }

    public int getIconWidth() {
        return (int) this.icon.getWidth();
    }

    public int getIconX() {
        return (int) this.icon.getX();
    }

    public int getIconY() {
        return (int) this.icon.getY();
    }

    public void setLabelSize(float size) {
        this.label.setFontScale(size);
    }

    public void setLabelOffsetY(float value) {
        this.label.setSpacing(value);
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        this.bgRed = red;
        this.bgGreen = green;
        this.bgBlue = blue;
        this.bgAlpha = alpha;
        this.label.setFillColor(red, green, blue, alpha);
    }

    public void setPressScale(float value) {
        this.pressScale = value;
    }


    public void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
    }

    public void setStrokeColor(float red, float green, float blue, float alpha) {
        this.strokeRed = red;
        this.strokeGreen = green;
        this.strokeBlue = blue;
        this.strokeAlpha = alpha;
        this.label.setStrokeColor(red, green, blue, alpha);
    }

    public void setLevel(String level, com.badlogic.gdx.graphics.g2d.l_2 atlas) {
        // The tier equals the label length, e.g. "12" is tier 2; labels of four or more digits
        // match none of the tier blocks below, so the label keeps its previous scale, spacing and
        // Y placement.
        this.sizeTier = level.length();
        int i = Integer.parseInt(level);
        int value = i % 10;
        if (value == 5 || value == 0) {
            if(value == 5 && i > 1000) this.bonus = false;
            else this.bonus = true;
        } else this.bonus = false;
        this.bonus = false;
        this.icon.remove();

        // A marker whose number equals game.currentLevel uses the boss textures; this is checked
        // before bonus.
        this.boss = (i == this.game.currentLevel);
        if (reachable) {
            if(this.boss){
                this.icon = new Image(this.game.volume.textures.find("xex"));
            }
            else if (this.bonus) {
                boolean achieved = this.game.preferences.c("w-" + i, false);
                if (!achieved)
                    this.icon = new Image(this.game.volume.textures.find("coin"));
                else this.icon = new Image(this.game.volume.textures.find("coin"));
            } else {
                this.icon = new Image(this.game.volume.textures.find("maplevel"));
            }
        } else {
            if(this.boss){
                this.icon = new Image(this.game.volume.textures.find("xunx"));
            }
            else if (this.bonus) {
                if (value == 5)
                    this.icon = new Image(this.game.volume.textures.find("coingrey"));
                else this.icon = new Image(this.game.volume.textures.find("coingrey"));
            } else {
                this.icon = new Image(this.game.volume.textures.find("maplevelclosed"));
            }
        }
        // The new icon is 75% of its region's size, and the hit image below is sized from this
        // scaled icon.
        icon.setWidth(icon.getWidth()*0.75f);
        icon.setHeight(icon.getHeight()*0.75f);
        group.addActor(icon);

        this.hitArea.setVisible(false);
        // clear drops the old hit image's listeners before it is detached; addHitListener then
        // attaches a fresh listener to the new one.
        this.hitArea.clear();
        this.hitArea.remove();
        this.hitArea = new Image(this.highlightTexture);
        this.hitArea.setColor(0, 0, 0, 0);
        this.hitArea.setSize((int) this.icon.getWidth(), (int) this.icon.getHeight());
        group.addActor(this.hitArea);
        addHitListener();
        this.label.setText(level, atlas, group);
        // Fewer digits get a larger label scale: 1.4 for one digit, 0.925 for two and 0.6 for
        // three.
        if (this.sizeTier == 1) {
            this.label.setScale(1.4f, 1.4f);
            this.label.setFontScale(0.02815f);
            this.label.setSpacing(-0.06f);
        }
        if (this.sizeTier == 2) {
            this.label.setScale(0.925f, 0.925f);
            this.label.setFontScale(0.03175f);
            this.label.setSpacing(-0.03f);
        }
        if (this.sizeTier == 3) {
            this.label.setScale(0.6f, 0.6f);
            this.label.setFontScale(0.03175f);
            this.label.setSpacing(-0.02f);
        }
        // Reachable markers get a brighter fill and stroke than locked ones; both setters also
        // store these colors as the base for the pressed tint.
        if (reachable)
            setBackgroundColor(0.9647059f, 0.7764706f, 0.18039216f, 1);
        else setBackgroundColor(0.4f, 0.3372549f, 0.16470589f, 1);
        if (reachable)
            setStrokeColor(0.24705882f, 0.1764706f, 0.047058824f, 1);
        else setStrokeColor(0.16862746f, 0.16078432f, 0.13333334f, 1);
        // A bonus marker with no stored stars (starCount -1) gets a fully transparent label fill
        // and stroke.
        if(this.bonus&& starCount == -1){
            setBackgroundColor(1,1,1,0);
            setStrokeColor(0,0,0,0);
        }
        // Restacks the new icon and hit image at the stored index.
        setZOrder(this.zIndex);
    }

    public void setNodeVisible(boolean visible) {
        this.icon.setVisible(visible);
        // Bonus and boss markers never show the number, even when visible.
        if (this.bonus||boss) {
            this.label.setShown(false);
        }
        else{
            this.label.setShown(visible);
        }
        this.hitArea.setVisible(visible);
        for (int i = 0; i < 3; i++) {
            this.starOff[i].setVisible(visible);
            if (!visible)
                this.starOn[i].setVisible(visible);
            else {
                // Visible stars are split by starCount: with 2, stars 0 and 1 show lit and star 2
                // unlit; a starCount of -1 or 0 shows all three unlit.
                if (i < this.starCount) {
                    this.starOn[i].setVisible(true);
                    starOff[i].setVisible(false);
                } else {
                    this.starOn[i].setVisible(false);
                }
            }
            // Locked, bonus and boss markers hide every star when made visible.
            if ((!reachable) || this.bonus||boss) {
                if (visible) {
                    this.starOn[i].setVisible(false);
                    this.starOff[i].setVisible(false);
                }
            }
        }
    }

    public void setIconX(int x) {
        this.icon.setX(x);
        if (this.sizeTier == 1) {
            // The label sits left of the icon centre by 0.42 of its width for one digit and by
            // 0.45 otherwise.
            this.label.setX(icon.getWidth() / 2 - label.getWidth() * 0.42f + x);
        } else {
            this.label.setX(icon.getWidth() / 2 - label.getWidth() * 0.45f + x);
        }
        this.hitArea.setX(x);

        // Star 1 is centred over the icon and stars 0 and 2 sit 0.84 star widths to each side; the
        // unlit stars copy the lit stars' positions.
        this.starOn[1].setX(x + icon.getWidth() / 2 - this.starOn[1].getWidth() / 2);

        this.starOn[0].setX(this.starOn[1].getX() - this.starOn[0].getWidth() * 0.84f);
        this.starOn[2].setX(this.starOn[1].getX() + this.starOn[0].getWidth() * 0.84f);
        for (int i = 0; i < 3; i++) {
            this.starOff[i].setX(this.starOn[i].getX());
        }
    }

    public void setIconY(int y) {
        this.icon.setY(y);

        // Tiers above 3 leave the label's Y untouched.
        if (this.sizeTier == 1) {
            this.label.setY(icon.getHeight()*0.500f-label.getHeight() * 0.825f + y);
        }
        if (this.sizeTier == 2) {
            this.label.setY(icon.getHeight()*0.540f-label.getHeight() * 0.612f + y);
        }
        if (this.sizeTier == 3) {
            this.label.setY(icon.getHeight()*0.540f-label.getHeight() * 0.100f + y);
        }
        this.hitArea.setY(y);
        // Stars sit near the icon's top, with the middle one highest at 0.84 of the icon height,
        // forming a slight arc.
        this.starOn[0].setY(icon.getHeight()*0.78f + y);
        this.starOn[1].setY(icon.getHeight()*0.84f+y);
        this.starOn[2].setY(icon.getHeight()*0.79f + y);
        for (int i = 0; i < 3; i++) {
            this.starOff[i].setY(this.starOn[i].getY());
        }
    }

    public void setZOrder(int index) {
        this.zIndex = index;
        this.icon.setZIndex(index);
        this.label.setZOrder(index + 1);
        for (int i = 0; i < 3; i++) {
            // Unlit stars go above the label and lit stars above those, so a lit star covers the
            // unlit one at the same spot.
            this.starOff[i].setZIndex(index + 5);
            this.starOn[i].setZIndex(index + 10);
        }
        // scene2d treats z index as a position in the group's child list, so the hit image gets
        // the largest value to stay last, e.g. index 10 with label "12" gives 10 + 20 + 6 + 1 =
        // 37.
        this.hitArea.setZIndex(index + 20 + this.label.getText().length() * 3 + 1);
    }

    public boolean consumeClick() {
        // The listener path is checked first; the polling path runs only while the hit image is
        // visible.
        if (this.touched && this.released) {
            this.touched = false;
            this.released = false;
            return true;
        }

        if (this.hitArea.isVisible()){
            boolean result =  handleInput();
            return result;
        }
        return false;
    }
}
