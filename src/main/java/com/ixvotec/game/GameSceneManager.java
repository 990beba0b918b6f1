/*
 * Tracks which UI scene the game shows and pushes each change to registered listeners. Callers
 * report scenes to the shared singleton through onUiChanged, which stores the scene and notifies
 * only when it differs from the stored one. The query methods read that stored scene, so they
 * already reflect the new scene inside listener callbacks.
 */
package com.ixvotec.game;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏UI场景管理类,检测UI变化发送给业务层,达到界面切换需要有对应的业务处理的需求.
 * 同时管理界面的变化情况,方便对界面进行一些受场景控制的处理
 *
 */
public class GameSceneManager {
	
	/**
	 * 游戏UI界面
	 */
	public enum GameScene {
		UI_HOME,                //主UI
		UI_MUSIC,               //音乐UI
		UI_HALL,                //大厅页面
		UI_SETTING,             //设置页面
		UI_GAMEING,             //游戏中
		UI_RESULT;              //游戏结算界面
		
		/**
		 * Maps 0 to 5 to the constants in declaration order, e.g. 4 gives UI_GAMEING; any other
		 * index, such as -1 or 6, yields null.
		 */
		public static GameScene valueOf(int idx){
			GameScene scene = null;
			
			switch (idx) {
			case 0:
				scene = GameScene.UI_HOME;
				break;
			case 1:
				scene = GameScene.UI_MUSIC;
				break;
			case 2:
				scene = GameScene.UI_HALL;
				break;
			case 3:
				scene = GameScene.UI_SETTING;
				break;
			case 4:
				scene = GameScene.UI_GAMEING;
				break;
			case 5:
				scene = GameScene.UI_RESULT;
				break;
			default:
				break;
			}
			
			return scene;
		}
	}
	
	/**
	 * 游戏UI场景监听器
	 */
	public interface GameSceneListener{
		/**
		 * UI场景变化
		 * @param scene UI场景
		 */
		void onGameSceneChanged(GameScene scene);
	}
	
	/**
	 * Created lazily by getInstance, which is synchronized, so concurrent first calls still get
	 * one shared instance.
	 */
	private static GameSceneManager instance = null;
	
	/**
	 * 当前UI场景
	 */
	private GameScene currentScene = null;
	
	/**
	 * 场景变化监听器
	 */
	private List<GameSceneListener> listeners = new ArrayList<GameSceneManager.GameSceneListener>();
	
	/**
	 * 私有化构造方法
	 */
	private GameSceneManager(){
	}
	
	public static synchronized GameSceneManager getInstance(){
		if (instance == null) {
			instance = new GameSceneManager();
		}
		
		return instance;
	}
	
	public void onUiChanged(GameScene scene){
		// Reference comparison drops repeat reports: reporting UI_HALL twice in a row notifies
		// once.
		if (currentScene != scene) {
			currentScene = scene;
			notifySceneChanged(scene);
		}
	}
	
	public GameScene getCurrentScene(){
		return currentScene;
	}
	
	/**
	 * 主界面是否显示
	 * @return true/false
	 */
	public boolean isMainPageShow(){
		// Null, UI_GAMEING and UI_RESULT all give false.
		if (currentScene == GameScene.UI_HOME || currentScene == GameScene.UI_MUSIC
				|| currentScene == GameScene.UI_HALL || currentScene == GameScene.UI_SETTING) {
			return true;
		}
		
		return false;
	}

	/**
	 * 判断当前界面是否在结算界面
     */
	public boolean isResultScene() {
		return currentScene == GameScene.UI_RESULT;
	}
	
	/**
	 * 游戏界面已经显示
	 * @return true/false
	 */
	public boolean isGaming(){
		return currentScene == GameScene.UI_GAMEING;
	}
	
	/**
	 * 增加场景监听器
	 */
	public void addGameSceneListener(GameSceneListener l){
		listeners.add(l);
	}
	
	/**
	 * 移除场景监听器
	 */
	public void removeGameSceneListener(GameSceneListener l){
		listeners.remove(l);
	}
	
	/**
	 * 通知所有场景监听器
	 * @param scene 当前UI
	 */
	private void notifySceneChanged(GameScene scene){
		if (listeners == null) {
			return;
		}
		
		// Listeners run in registration order on the reporting thread; one added twice is called
		// twice, and adding or removing listeners from inside a callback makes the ArrayList
		// iterator throw.
		for(GameSceneListener l : listeners){
			l.onGameSceneChanged(scene);
		}
	}
}
