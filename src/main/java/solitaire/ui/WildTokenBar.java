/*
 * Animates a bar that slides down from the top of the screen, showing three token slots and a wild
 * icon with its count for one wild type chosen by index. setupWild must run first: it advances the
 * token and wild counts stored in game.deck, rebuilds the gray and filled token images, and starts
 * the slide. spawnToken then flies one token from a screen point into the next empty slot. update
 * is called repeatedly and acts only once the flying token has landed. When three tokens are held
 * it plays a fill-up celebration, then after a delay raises the shown count and places the wild on
 * the tableau, and after that keeps pulsing the wild icon. hide stops and hides the bar.
 */
package solitaire.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import l1.Easing;
import p0.AppContext;

public class WildTokenBar{
    private GameController game;
    private Image tokenBar;
    private Group root, wildGroup;
    /**
     * Three gray placeholders, each with a filled token image laid over it; setupWild rebuilds
     * both sets.
     */
    private Image[] grayTokens = new Image[3], tokenSlots = new Image[3];
    /**
     * activeToken is the token in flight; update reads its actions, so spawnToken must have run
     * before update.
     */
    private Image wildCountImage, activeToken, wildImage;
    /**
     * tokenCount is the number of filled slots and also the slot spawnToken fills next; wildIndex
     * picks atlas regions and the deck entries at offset 10.
     */
    private int tokenCount, wildIndex;
    private float elapsed;
    private NumberLabel counter;
    /**
     * The update states are: 0 waits for three tokens, 1 times the count reveal, 2 repeats the
     * pulse.
     */
    private int state, wildCount;
    private Group fxLayer;
    private BubbleField particles;

    public WildTokenBar(GameController parent, Stage stage){

        game = parent;

        fxLayer = new Group();
        stage.addActor(fxLayer);

        root = new Group();
        stage.addActor(root);
        tokenBar = new Image(game.volume.atlas.findRegion("tokenbar"));
        root.addActor(tokenBar);
        // Centred horizontally, with the bar's bottom 27.5% of its own height above the root's
        // base.
        tokenBar.setX(game.screenWidth/2 - tokenBar.getWidth() * 0.5f);
        tokenBar.setY(tokenBar.getHeight() * 0.27499998f);
        tokenBar.setVisible(true);
        wildGroup = new Group();
        root.addActor(wildGroup);
        wildCountImage = new Image(game.volume.atlas.findRegion("wildcount"));
        wildGroup.addActor(wildCountImage);
        counter = new NumberLabel("0", game.volume.font, wildGroup);
        counter.setVisible(false);
        root.setVisible(false);
        wildGroup.setVisible(false);
        // Starts just above the top edge; setupWild slides it down.
        root.setY(game.screenHeight);

        particles = new BubbleField(game, fxLayer);
        particles.setBubblesVisible(false);
    }

    /**
     * Sets the draw order from back to front: bar, gray tokens, filled tokens, wild group, then
     * the count badge and counter.
     */
    private void updateDepths(){
        tokenBar.setZIndex(0);
        for(int i =0; i < 3; i++) {
            grayTokens[i].setZIndex(5);
        }
        for(int i=0; i < 3; i++) {
            tokenSlots[i].setZIndex(15);
        }
        wildGroup.setZIndex(50);
        wildImage.setZIndex(50);
        wildCountImage.setZIndex(75);
        counter.setZIndex(100);
    }

    public void update() {
        // Nothing advances while the flying token still has actions, so every step waits for the
        // token to land.
        if(activeToken.getActions().size == 0){
            switch(state){
                case 0:{
                    // The filled slots pop to 1.5x and back at 0.25 + 0.3i seconds, that is 0.25,
                    // 0.55 and 0.85, and the wild group follows at 0.25 + 3 * 0.3 = 1.15 seconds.
                    if(tokenCount == 3){
                        tokenBar.addAction(Actions.sequence(Actions.delay(0.5f),
                                Actions.sequence(Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        game.volume.playSound("tokenbar");
                                    }
                                }))));
                        // The particle area is four times the bar width and one bar height.
                        particles.setArea((int)tokenBar.getWidth() * 4, (int)tokenBar.getHeight(), 1);
                        for(int i=0; i < 3; i++) {
                            tokenSlots[i].setVisible(true);
                            tokenSlots[i].setOrigin(tokenSlots[i].getWidth()/2, tokenSlots[i].getHeight()/2);
                            activeToken.setVisible(false);
                            tokenSlots[i].addAction(Actions.sequence(Actions.delay(0.25f + i * 0.3f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            game.volume.playSound("popup");
                                        }
                                    }
                                                    ), Actions.scaleTo(1.5f, 1.5f, 0.75f, Easing.POP), Actions.scaleTo(1.0f, 1.0f, 0.75f, Easing.SMOOTH)
                            ));
                        }

                        // Putting the origin at the wild icon's centre makes the group scale
                        // around the icon instead of around the group's corner.
                        wildGroup.setOrigin(wildImage.getX() + wildImage.getWidth()/2.0f, wildImage.getY() + wildImage.getHeight()/2.0f);
                        wildGroup.setScale(1.0f, 1.0f);
                        wildGroup.addAction(
                                Actions.sequence(Actions.delay(0.25f + 3 * 0.3f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                game.volume.playSound("popup");
                                            }
                                        }
                                ), Actions.scaleTo(1.5f, 1.5f, 0.75f, Easing.POP), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        game.volume.playSound("chest");
                                    }
                                }), Actions.scaleTo(1.0f, 1.0f, 0.75f, Easing.SMOOTH))
                        );
                        particles.spawnBubbles(game.screenWidth/2, (int)(tokenBar.getY() + tokenBar.getHeight()/4.0f));
                        // Resetting elapsed makes state 1 count from the start of the celebration.
                        elapsed = 0.0f;
                        state++;
                    }
                }break;
                case 1:{
                    elapsed += AppContext.clock.delta();
                    // After about 1.525 seconds the counter shows wildCount + 1, with the text
                    // capped at 99; the digit layout still depends on wildCount.
                    if(elapsed > 1.5250001f) {
                        if (wildCount + 1 < 99) {
                            counter.setText("" + (wildCount + 1), game.volume.font, wildGroup);
                        } else {
                            counter.setText("99", game.volume.font, wildGroup);
                        }
                        counter.setColor(15f / 255f, 35f / 255f, 70f / 255f, 1.0f);
                        counter.setOutlineColor(1.0f, 1.0f, 1.0f, 0.5f);
                        counter.setVisible(true);
                        counter.setZIndex(40);
                        if (wildCount < 10) {
                            counter.digits = 1;
                            counter.spacing = -3;
                            counter.setScale(1.15f, 1.15f);
                            counter.setX(wildCountImage.getX() + ((wildCountImage.getWidth() - counter.getWidth()) / 2.0f) - (counter.getWidth() * 0.03f));
                            counter.setY(wildCountImage.getY() + ((wildCountImage.getHeight() - counter.getHeight()) / 2.0f) - (counter.getHeight() * 0.12f));
                        } else {
                            counter.digits = 2;
                            counter.spacing = -1;
                            counter.setScale(0.78f, 0.78f);
                            counter.setX(wildCountImage.getX() + ((wildCountImage.getWidth()) / 2.0f - (counter.getWidth() * 0.52f)));
                            counter.setY(wildCountImage.getY() + (wildCountImage.getHeight() - counter.getHeight()) / 2.0f + (counter.getHeight() * 0.29f));
                        }

                        updateDepths();

                        // Passes the negated offset index, so wildIndex 2 gives -12.
                        game.deck.tableau.place(-(wildIndex + 10), false);
                        state++;
                    }
                    // Particles are spawned on every frame spent in state 1, including the frame
                    // that leaves it.
                    particles.spawnBubbles(game.screenWidth/2, (int)(tokenBar.getY() + tokenBar.getHeight()/4.0f));
                }break;
                case 2:{
                    // Each time the previous pulse ends, another is queued: a 1 s delay, then a
                    // scale to 1.5 over 0.75 s and back over 0.75 s, giving a 2.5 s cycle. Only
                    // setupWild resets the state.
                    if(wildGroup.getActions().size==0){
                        wildGroup.setScale(1.0f, 1.0f);
                        wildGroup.addAction(
                                Actions.sequence(Actions.delay(1.0f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        game.volume.playSound("popup");
                                    }
                                }), Actions.scaleTo(1.5f, 1.5f, 0.75f, Easing.POP), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        game.volume.playSound("chest");
                                    }
                                }),Actions.scaleTo(1.0f, 1.0f, 0.75f, Easing.SMOOTH))
                        );
                    }
                }break;
            }
        }
    }
    /**
     * Clearing actions stops the slide and the pulses; the flying token's actions are left as they
     * are.
     */
    public void hide(){
        wildGroup.clearActions();
        wildGroup.setVisible(false);
        root.clearActions();
        root.setVisible(false);
        particles.setBubblesVisible(false);
    }
    /**
     * origWidth is used as the starting scale; y is shifted into root's coordinates by subtracting
     * root's Y, since root only moves vertically.
     */
    public void spawnToken(float x, float y, float origWidth){
        if(activeToken != null){
            activeToken.clear();
            activeToken.setVisible(false);
            activeToken.remove();
        }
        activeToken = new Image(game.volume.atlas.findRegion(wildIndex + "_token"));
        root.addActor(activeToken);
        activeToken.setColor(1,1,1,0);
        activeToken.setVisible(true);
        activeToken.setScale(origWidth, origWidth);
        // The image scales around its centre, so subtracting half its unscaled size in moveTo
        // lands its visual centre on the slot's centre.
        activeToken.setOrigin(activeToken.getWidth()/2, activeToken.getHeight()/2);
        activeToken.setX(x);
        activeToken.setY(y-root.getY());
        float goalWidth = 122.0f;
        // Chooses a scale that makes the token 122 wide, matching the slot size set in setupWild.
        float scale_target = goalWidth/activeToken.getWidth();
        activeToken.addAction(
                Actions.parallel(
                    Actions.fadeIn(0.5f),
                    Actions.scaleTo(scale_target, scale_target, 0.75f),
                    Actions.moveTo(tokenSlots[tokenCount].getX() + tokenSlots[tokenCount].getWidth()/2.0f -
                                    activeToken.getWidth()/2,
                            tokenSlots[tokenCount].getY() + tokenSlots[tokenCount].getHeight()/2.0f -
                                    activeToken.getHeight()/2, 0.75f)
                )
        );
        // tokenCount must be below 3 when this method runs, because it indexes tokenSlots.
        tokenCount++;
    }
    public void setupWild(int index){
        state = 0;
        // The stored count is capped at 2, so after setup there is always one empty slot for the
        // incoming token.
        tokenCount = game.deck.slots[10 + index];
        if(tokenCount > 2) {
            tokenCount = 2;
        }
        wildCount = game.deck.wildCounts[10+index];

        //update count
        if(tokenCount == 2 || tokenCount > 2){
            // A stored count of 2 means this token completes the set, so it resets to 0 and the
            // wild count goes up. For example, stored 1 becomes 2, and the next call turns 2 into
            // 0 and adds one wild.
            game.deck.slots[10 + index] = 0;
            game.deck.wildCounts[10 +index] += 1;
        } else {
           game.deck.slots[10 + index] += 1;
        }
        // game.prefs is flushed after the count change.
        game.prefs.flush();

        wildIndex = index;
        int startX = 0;
        // Removes the previous round's token images before new ones are built.
        for(int i = 0; i < 3; i++){
            if(grayTokens[i] != null) {
                grayTokens[i].setVisible(false);
                grayTokens[i].remove();
            }
            if(tokenSlots[i] != null) {
                tokenSlots[i].clear();
                tokenSlots[i].setVisible(false);
                tokenSlots[i].remove();
            }
        }

        if(wildImage != null) {
            wildImage.setVisible(false);
            wildImage.remove();
        }

        if(wildCount < 99) {
            counter.setText("" + wildCount, game.volume.font, wildGroup);
        } else {
            counter.setText("99", game.volume.font, wildGroup);
        }
        counter.setColor(15f/255f, 35f/255f, 70f/255f, 1.0f);
        counter.setOutlineColor(1.0f, 1.0f, 1.0f, 0.5f);
        counter.setVisible(true);

        wildImage = new Image(game.volume.atlas.findRegion((wildIndex + 10) + "_wild"));
        wildGroup.addActor(wildImage);
        wildImage.setVisible(true);
        // The wild icon sits 71.76% across the bar, and the count badge is offset a quarter of its
        // own size down and left of the icon.
        wildImage.setX(tokenBar.getX() + tokenBar.getWidth() * 0.7176f);
        wildImage.setY(tokenBar.getY() + tokenBar.getHeight() * 0.082f);
        wildCountImage.setX(wildImage.getX() - wildCountImage.getWidth()/4);
        wildCountImage.setY(wildImage.getY() - wildCountImage.getHeight()/4);
        // The first gray token starts 7% into the bar, and each later one is 1.125 * 122 = 137.25
        // further right.
        startX = (int)(tokenBar.getX()+ (tokenBar.getWidth() * 0.07f));
        for(int i = 0; i < 3; i++){
            grayTokens[i] = new Image(game.volume.atlas.findRegion((wildIndex+ "_tokengray")));
            root.addActor(grayTokens[i]);
            grayTokens[i].setWidth(122);
            grayTokens[i].setHeight(122);
            grayTokens[i].setVisible(true);
            grayTokens[i].setX(startX + grayTokens[i].getWidth() * 1.125f * i);
            grayTokens[i].setY(wildImage.getY() + wildImage.getHeight()/2.0f - grayTokens[i].getHeight()/2.0f);
        }
        for(int i = 0; i < 3 ; i++){
            tokenSlots[i] = new Image(game.volume.atlas.findRegion((wildIndex + "_token")));
            root.addActor(tokenSlots[i]);
            tokenSlots[i].setWidth(122);
            tokenSlots[i].setHeight(122);
            // Only tokens already held show as filled; with tokenCount 1, slot 0 is visible and
            // spawnToken targets slot 1.
            if(i < tokenCount) {
                tokenSlots[i].setVisible(true);
            } else {
                tokenSlots[i].setVisible(false);
            }
            tokenSlots[i].setX(grayTokens[i].getX());
            tokenSlots[i].setY(grayTokens[i].getY());
        }

        if(wildCount < 10) {
            counter.digits = 1;
            counter.spacing = -3;
            counter.setScale(1.15f, 1.15f);
            counter.setX(wildCountImage.getX() + ((wildCountImage.getWidth() - counter.getWidth()) / 2.0f) - (counter.getWidth() * 0.03f));
            counter.setY(wildCountImage.getY() + ((wildCountImage.getHeight() - counter.getHeight()) / 2.0f) - (counter.getHeight() * 0.12f));
        } else {
            counter.digits = 2;
            counter.spacing = -1;
            counter.setScale(0.78f, 0.78f);
            counter.setX(wildCountImage.getX() + ((wildCountImage.getWidth()) / 2.0f - (counter.getWidth() * 0.52f)));
            counter.setY(wildCountImage.getY() + (wildCountImage.getHeight() - counter.getHeight()) / 2.0f + (counter.getHeight() * 0.29f));
        }

        // Over 1.5 s the bar slides from just above the screen down to screenHeight minus 1.125
        // bar heights.
        root.setX(0);
        root.setY(game.screenHeight);
        root.addAction(Actions.moveTo(0, game.screenHeight - tokenBar.getHeight()*1.125f,
                1.5f, Easing.SMOOTH));

        updateDepths();

        root.setVisible(true);
        wildGroup.setVisible(true);

        // When clearHelperFlags returns true, the board entry is incremented by 1.
        if(game.board.clearHelperFlags()) {
            game.board.increment("CgkIw_zOps4JEAIQBA", 1);
        }
    }
}
