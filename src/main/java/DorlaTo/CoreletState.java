/*
 * Holds the corelet's run state and a red-button flag in static fields shared by every caller, and
 * both setters print the new value. Until first set, the state is 0, which matches none of the
 * four constants.
 */
package DorlaTo;

public final class CoreletState {
	
	public final static int State_Stoped = 1;
	public final static int State_Worked = 2;
	public final static int State_Paused = 3;
	public final static int State_Hidden = 4;
	
	private static int csState;
	private static boolean csAttentionRedButton;	
	private static boolean csIdleIsInWork;
	private static boolean csAudioIsBusy;
	
	public final static void setCoreletState(int iValue){
		System.out.println("csState set: " + iValue);
		csState = iValue;
	}
	
	public final static int getCoreletState(){
		return csState;
	}
	
	public final static void setAttentionRedButton(boolean bValue){
		System.out.println("csAttentionRedButton set: " + bValue);		
		csAttentionRedButton = bValue;
	}	

	public final static boolean getAttentionRedButton(){
		return csAttentionRedButton;
	}

	public final static void setIdleIsInWork(boolean bValue){
		System.out.println("csIdleIsInWork set: " + bValue);
		csIdleIsInWork = bValue;
	}

	public final static boolean getIdleIsInWork(){
		return csIdleIsInWork;
	}

	public final static void setAudioIsBusy(boolean bValue){
		System.out.println("csAudioIsBusy set: " + bValue);
		csAudioIsBusy = bValue;
	}
}
