/*
 * Holds the player's friends with a cap of friendsMaxNo, and supports lookup by account id, adding
 * without duplicates, removing non-Facebook friends, and attaching scaled profile pictures. Init
 * must run first, because friendsMaxNo defaults to 0 and AddNewFriend adds nothing until it is
 * set. GetFriend searches only the first friendsNo entries, while IsAlreadyFriend and RemoveFriend
 * walk the whole list. RequestFriendPhoto asks the activity for a friend's picture only while that
 * friend has no picture and no request pending.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class FriendsHolder 
{
	String szGameFriendsList = ""; // friend ids and names separated by commas
	int gameFriendsCount = 0;
	int maxGameFriendsNo = 100;
	public int friendsMaxNo;
	public int friendsNo;
	public ArrayList<BingoFriend> friends = null;
	public int imageHeight = 0;
	public Bitmap friendDefaultImage = null;
	
	public boolean bFriendsUpdated = false;
	
	public boolean bGettingFriendList = false;
	
	
	public FriendsHolder()
	{
		friends = new ArrayList<BingoFriend>();
	}
	
	public void Init(int max)
	{
		friendsMaxNo = max;
		friendsNo = 0;
	}
	
	public void SetFriendPicture(String accID, Bitmap pic)
	{
		if(pic == null || accID == null)
			return;

		BingoFriend friend = GetFriend(accID);
		
		if(friend != null)
		{
			// Scales the picture to imageHeight square and recycles the original unless it is already
			// that size; imageHeight must be set above 0 first.
			Bitmap newBMP = Bitmap.createScaledBitmap(pic, imageHeight, imageHeight, true);
			if (newBMP != pic)
				pic.recycle();
			friend.friendImage = newBMP;
		}
	}
	
	public BingoFriend GetFriend(String accID)
	{
		BingoFriend oldFriend = null;
		for(int i = 0; i< friendsNo; i++)
		{
			oldFriend = friends.get(i);
			// compareTo == 0 is used as string equality here.
			if(oldFriend != null && oldFriend.friendID.compareTo(accID) == 0)
				return oldFriend;
		}

		return null;
	}
	
	public BingoFriend AddNewFriend(String szID, String szName)
	{
		if(szID == null)
			return null;
		if(szName == null)
			return null;
	    
		BingoFriend oldFriend = GetFriend(szID);
		if(oldFriend == null)
		{
			// When the list is full, returns null and clamps friendsNo to the cap.
			if(this.friendsNo >= this.friendsMaxNo)
			{
				friendsNo = friendsMaxNo; // avoid accidental append
				return null;
			}
			BingoFriend fr = new BingoFriend();
			fr.friendName = szName;
			fr.friendID = szID;

			this.friends.add(fr);
			this.friendsNo++;
			return fr;
		}
		
		// An existing friend is returned unchanged, and its name is not updated.
		return oldFriend;
	}
	
	public boolean RemoveFriend(BingoFriend fr)
	{
		if(fr == null)
			return false;
		// Facebook friends cannot be removed here, and the call reports false.
		if(fr.bFacebookFriend)
			return false;
		
		if(IsAlreadyFriend(fr.friendID) == false)
			return false;
		
		for(BingoFriend currFR: friends)
		{
			// The method returns right after removing the entry, so the for-each loop never
			// advances over the changed list.
			if(currFR == fr)
			{
				friends.remove(fr);
				
				// Both counters are decremented with a floor of 0.
				if(gameFriendsCount > 0)
					gameFriendsCount--;
				
				if(friendsNo > 0)
					friendsNo--;
				
				// Rebuilt from the remaining bGameFriend entries as id,name pairs, each followed
				// by a comma, e.g. "id1,name1,id2,name2,".
				this.szGameFriendsList = "";
				for(BingoFriend frnd: friends)
				{
					if(frnd.bGameFriend)
						this.szGameFriendsList += frnd.friendID + "," + frnd.friendName + ",";						
				}
				
				return true;
			}
		}

		return false;
	}

	
	public boolean IsAlreadyFriend(String id)
	{
		for(BingoFriend fr: friends)
		{
			if(fr != null && fr.friendID.equals(id))
				return true;
		}
		return false;
	}
	
	public void RequestFriendPhoto(MrBingoBallGame game, String accID)
	{
		BingoFriend fbFriend = this.GetFriend(accID);
		if(fbFriend == null)
			return;
		if(fbFriend.friendImage != null)
			return;
		if(fbFriend.friendPictureRequested)
			return;
		// Code 1 is used for the friends list; the flag is set only on success, so a failed
		// request is tried again on the next call.
		if(game.parentView.parentActivity.GetProfilePicture(fbFriend.friendID, 1) == true)
			fbFriend.friendPictureRequested = true;
	}

}
