package solitaire.ui;

public class LevelData {
    public String levelId;
    public boolean unlocked = false;
    public float progress = 0f;
    public int stars = 0;
    public int bestScore = 0;
}
