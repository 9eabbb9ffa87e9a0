/*
 * Wraps a LevelNode with a rectangular outline and remembers its offsets and z order. setLevel
 * rebuilds the node's icon, and these stored values let it re-place and re-stack the node
 * afterwards; reachability comes from stored per-level values keyed "lv-" plus the number.
 */
package solitaire.ui;

public class LevelButton {

    public l1.l_2 outline;
    private int zIndex;
    private com.badlogic.gdx.graphics.g2d.l_2 atlas;
    private com.badlogic.gdx.scenes.scene2d.Group parent;
    private GameController game;

    private int offsetX ;
    private int offsetY;

    public LevelNode node;

    public LevelButton(GameController game,
                       com.badlogic.gdx.scenes.scene2d.Group parent,
                       String region,
                       int level,
                       com.badlogic.gdx.graphics.g2d.l_2 atlas){
        this.game = game;
        this.parent = parent;
        this.atlas = atlas;
        // game.camera is handed to the node as its HitArea input gate, which the node's polling
        // click path reads.
        node = new LevelNode(game.volume.textures.find(region),
                level + "",
                this.atlas,
                this.game.volume.textures.find("white"),
                this.parent,
                this.game.camera,
                this.game
        );

        node.setBackgroundColor(1,1,1,1);
        node.setStrokeColor(0,0,0,1);
        node.setLabelSize(0.08f);
        node.setLabelOffsetY(-0.05f);
        setZOrder(10);
        // The outline's corners follow the icon rectangle from (0,0); each offset setter passes
        // the icon's new position to outline.d.
        outline = new l1.l_2(
                new float[] { 0, 0, node.getIconWidth(), 0, node.getIconWidth(), node.getIconHeight(), 0, node.getIconHeight() });
    }

    public int getHeight() { return (int)node.getIconHeight(); }

    public int getWidth() { return (int)node.getIconWidth(); }
    public int getX(){
        return (int)node.getIconX();
    }
    public int getY(){
        return (int)node.getIconY();
    }
    public void setLevel(String label) {
        node.reachable = false;
        if (game.preferences != null) {
            // Reachable when preferences.e gives more than -1 for this level's key, when the label
            // is 1, or when it gives more than -1 for the previous level; e.g. "7" checks "lv-7"
            // and "lv-6". A non-numeric label makes parseInt throw.
            node.starCount = game.preferences.e("lv-" + label, -1);
            if (node.starCount > -1 || Integer.parseInt(label) == 1) node.reachable = true;
            if (game.preferences.e("lv-" + (Integer.parseInt(label) - 1), -1) > -1) {
                node.reachable = true;
            }
        }
        node.setLevel(label, atlas);
        // node.setLevel creates a new icon and hit image at the default position, so the stored
        // offsets and z order are reapplied afterwards.
        setOffsetX(offsetX);
        setOffsetY(offsetY);
        setZOrder(zIndex);
    }
    public void setVisible(boolean visible) {node.setNodeVisible(visible);}

    public void setOffsetX(int x) {
        this.offsetX = x;
        node.setIconX(x);
        outline.d(node.getIconX(), node.getIconY());
    }

    public void setOffsetY(int y) {
        this.offsetY = y;
        node.setIconY(y);
        outline.d(node.getIconX(), node.getIconY());
    }

    public void setZOrder(int index) {
        this.zIndex = index;
        node.setZOrder(index);
    }
}
