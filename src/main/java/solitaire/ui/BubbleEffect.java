/*
 * Drives two ids on the object owner.volume.loadSound returns for "bubbles". spawn adds
 * p0.h_2.b.a() to timer and calls renderer.n at most once per slot in each six-unit cycle. After
 * start, update adds the same value to elapsed and passes a shrinking radius to renderer.j until
 * duration is exceeded, then calls renderer.q on both ids.
 */
package solitaire.ui;

public class BubbleEffect {
    private GameController owner;

    private t0.b_2 renderer;
    private long[] ids = new long[2];
    private boolean spawned[] = new boolean[2];

    private float timer;
    private float radius;

    public boolean active = false;
    private float duration = 0f;
    private float elapsed = 0f;
    private float scale;

    public BubbleEffect(GameController owner, float scale) {
        this.owner = owner;
        this.scale = scale;
        renderer = owner.volume.loadSound("bubbles");
        for (int i = 0; i < 2; i++) ids[i] = -1;
        reset();
    }

    public void start(float duration) {
        elapsed = 0f;
        active = true;
        this.duration = duration;
        reset();
    }

    public void update() {
        if (!active) return;

        elapsed += p0.h_2.b.a();

        if (elapsed > duration) {
            active = false;
            for (int i = 0; i < 2; i++) {
                renderer.q(ids[i]);
            }
        } else {
            // Radius falls as timer grows, e.g. pixelScale 2, scale 1, timer 1.5 gives 2 * 0.5 =
            // 1.
            radius = owner.volume.pixelScale * scale * (1 - (timer) / 3f);
            for (int i = 0; i < 2; i++) {
                renderer.j(ids[i], radius);
            }
        }
    }
    public void reset(){
        for(int i = 0; i < 2; i++){
            spawned[i] = false;
        }
        timer = 0;
    }

    public void spawn(){
        // Spawning clears active, so update stays idle until start runs again.
        active = false;
        timer += p0.h_2.b.a();
        if(timer > 6){
            reset();
        }
        for(int i = 0; i < 2; i++){
            // Slot 0 spawns while timer is in (0, 3) and slot 1 in (3, 6); spawned keeps each to
            // once per cycle.
            if(timer > 3 * i && timer < 3 * (i+1) && !spawned[i]){
                ids[i] = renderer.n(owner.volume.pixelScale * scale);
                spawned[i] = true;
            }
        }
    }
}
