/*
 * Runs the combat panel of a character sheet: current and temporary hit points, hit dice, armor
 * class, speed, initiative and attack lines for equipped weapons. All state sits in public static
 * fields that Stats, Spells, Skills and Equipment also reach. Each button follows the same path:
 * getHitPoints reads the typed fields, the handler changes the counters and writes them back, then
 * ReLoad saves the field text to the character database and rebuilds the weapon rows through
 * loadCharacter. Hit dice are kept as a text like "2d8+1d10", which setHitDice parses and saveHD
 * rebuilds. onStart must run before any static method, because they all use the views it finds.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class Combat extends Fragment {
	public static TextView tvArmor, tvSpeed, tvInitiative, tvMaxHP, tvMove;
	public static EditText etHP, etTemp;
	public static Button btn5d, btn1d, btn5h, btn1h, btnTemp, btnSR, btnLR, btnHD;
	/**
	 * nCharacter holds the id of the character whose HP, temp HP and hit dice are loaded;
	 * loadCharacter compares it with Stats.nCharacter to decide whether to reload them. nHD holds
	 * the die size the hit die button last spent.
	 */
	public static int nHP, nTemp, nCharacter, nHD = 0, nF, nBow, nD, nS, nW, nEncumbrance;
	public static String sMsg, sSpeed, sArmor, sAC, sInj, sOld, sInitiative;
	public static TextView[] tvInj, tvWnd, tvCalc;
	public static String[] sData;
	public static ListView lvWeapons;
	public static Spinner spnLocation, spnActions, spnWards;
	/**
	 * Remaining hit dice per size, indexed 0 to 4 for d4, d6, d8, d10 and d12; Stats.nHitDice
	 * holds the caps that a long rest refills toward.
	 */
	public static int[] nHitDice = new int[5];
	public static TextView tvHD;
	private static int nButton = 0, nWeapon = 0;
	public static ArrayList<String> lWard, lWardDesc, lAct;
	public static List listWeapons, listWeaponIDs, listWeaponProperties, listWeaponAbility, listWeaponNotes, listDamage;
	public static ArrayList<String> lActDesc;
	public static ArrayList<WeaponList> arWeapons;
	public static WeaponListAdapter adapterWeapons;
	public static Context context;

	public static Combat newInstance(int sectionNumber) {
		Combat fragment = new Combat();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rv = inflater.inflate(R.layout.fragment_wounds_act, container, false);

		return rv;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	@Override
	public void onStart() {
		super.onStart();

		// Views are looked up through the activity rather than the inflated view, and the static
		// methods below use these fields with no null checks, so they depend on this lookup having
		// run.
		tvArmor = (TextView) getActivity().findViewById(R.id.textViewCombatAC);
		tvSpeed = (TextView) getActivity().findViewById(R.id.textViewCombatSpeed);
		tvMove = (TextView) getActivity().findViewById(R.id.textViewMove);
		tvInitiative = (TextView) getActivity().findViewById(R.id.textViewCombatInit);
		tvMaxHP = (TextView) getActivity().findViewById(R.id.textViewCombatHPMax);
		etHP = (EditText) getActivity().findViewById(R.id.editTextCombatHP);
		etTemp = (EditText) getActivity().findViewById(R.id.editTextCombatTempHP);
		tvHD = (TextView) getActivity().findViewById(R.id.textViewCombatHD);
		btn5d = (Button) getActivity().findViewById(R.id.buttonDmg5);
		btn1d = (Button) getActivity().findViewById(R.id.buttonDmg1);
		btn5h = (Button) getActivity().findViewById(R.id.buttonHeal5);
		btn1h = (Button) getActivity().findViewById(R.id.buttonHeal1);
		btnTemp = (Button) getActivity().findViewById(R.id.buttonAddTemp);
		btnSR = (Button) getActivity().findViewById(R.id.buttonCombatSR);
		btnHD = (Button) getActivity().findViewById(R.id.buttonCombatHD);
		btnLR = (Button) getActivity().findViewById(R.id.buttonCombatLR);
		lvWeapons = (ListView) getActivity().findViewById(R.id.listViewWeapons);

		context = getContext();
		adapterWeapons = new WeaponListAdapter(getActivity(), arWeapons);

		// With the touch listener below, the list does no scrolling of its own while its parent
		// scrolls; setListViewHeightBasedOnChildren then sizes it so every row shows.
		lvWeapons.setScrollContainer(false);
		lvWeapons.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child view
				v.getParent().requestDisallowInterceptTouchEvent(true);

				// Return false so the list still receives click events
				return false;
			}
		});
		
		// Each HP button reads the text fields through getHitPoints first, so a value the user
		// typed becomes the base for the change; damage and heal write back and call ReLoad.
		btn5d.setOnClickListener(new View.OnClickListener() { 	public void onClick(View v) {  getHitPoints();  damage(5); } });
		btn1d.setOnClickListener(new View.OnClickListener() { 	public void onClick(View v) {  getHitPoints(); damage(1); } });
		btn1h.setOnClickListener(new View.OnClickListener() { 	public void onClick(View v) {  getHitPoints(); heal(1); } });
		btn5h.setOnClickListener(new View.OnClickListener() { 	public void onClick(View v) {  getHitPoints(); heal(5); } });
		// The temp HP button adds one point per tap.
		btnTemp.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {  getHitPoints();  nTemp++; etTemp.setText(Integer.toString(nTemp)); ReLoad(); } });
		// A short rest only re-reads and saves the fields; a class string containing Warlock also
		// clears used spell slot levels 1 to 9 and refreshes the spell screen.
		btnSR.setOnClickListener(new View.OnClickListener() { 	public void onClick(View v) { getHitPoints(); ReLoad(); if(Stats.sClass.contains("Warlock")) { for (int nN = 1; nN <= 9; nN++) { Spells.nSlotsUsed[nN] = 0; } Spells.reLoad(); } } });
		btnLR.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Long Rest
				nHP = Stats.nHPMax;
				// The long rest skips getHitPoints because it overwrites both typed values anyway.
				etHP.setText(Integer.toString(Stats.nHPMax));
				nTemp = 0;
				etTemp.setText("0");

				// Half the level rounded up, e.g. level 5 gives (5+1)/2 = 3 dice. Each pass
				// restores one die of the largest size still below its cap, and a pass with every
				// size full restores nothing.
				int nHealDice = (Stats.nLevel + 1) / 2;
				for (int nN = 1; nN <= nHealDice; nN++) {
					if (nHitDice[4] < Stats.nHitDice[4]) {
						nHitDice[4] = nHitDice[4] + 1;
					} else if (nHitDice[3] < Stats.nHitDice[3]) {
						nHitDice[3] = nHitDice[3] + 1;
					} else if (nHitDice[2] < Stats.nHitDice[2]) {
						nHitDice[2] = nHitDice[2] + 1;
					} else if (nHitDice[1] < Stats.nHitDice[1]) {
						nHitDice[1] = nHitDice[1] + 1;
					} else if (nHitDice[0] < Stats.nHitDice[0]) {
						nHitDice[0] = nHitDice[0] + 1;
					}
				}
				// The restored counts are saved before ReLoad, and afterwards all nine spell slot
				// levels are cleared.
				saveHD();
				ReLoad();
				for (int nN = 1; nN <= 9; nN++) {    Spells.nSlotsUsed[nN] = 0;    }
				Spells.reLoad();
			}
		});
		btnHD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Spend the largest available hit die
				getHitPoints();
				// Reset so nHD stays 0 when no die is left, which skips both healing and saving.
				nHD = 0;
				// Spends one die of the largest size that has any left, d12 first.
				if (nHitDice[4] >= 1) {
					nHD = 12;
					nHitDice[4] = nHitDice[4] - 1;
				} else if (nHitDice[3] >= 1) {
					nHD = 10;
					nHitDice[3] = nHitDice[3] - 1;
				} else if (nHitDice[2] >= 1) {
					nHD = 8;
					nHitDice[2] = nHitDice[2] - 1;
				} else if (nHitDice[1] >= 1) {
					nHD = 6;
					nHitDice[1] = nHitDice[1] - 1;
				} else if (nHitDice[0] >= 1) {
					nHD = 4;
					nHitDice[0] = nHitDice[0] - 1;
				}

				if (nHD >= 1) {
					// Heals one roll plus Stats.nCon; heal raises a total of zero or less to 1,
					// e.g. a d6 roll of 2 with nCon of -3 heals 1.
					heal(nRollDice(nHD) + Stats.nCon);
					saveHD();
				}

				// ReLoad runs even when no die was spent, so the fields are still saved.
				ReLoad();
			}
		});

		lvWeapons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Builds a toast of the weapon name, a bracketed line of gear type and stats, then
				// the item text. position indexes listWeaponIDs and listWeapons, which
				// loadCharacter fills in the same order as the rows.
				String sDesc = "", sDesc2 = "", sDesc3 = "";
				try{
					// The unarmed row is appended last to arWeapons and never to listWeaponIDs, so
					// its position is past that list's end; get throws IndexOutOfBoundsException
					// and the handler below shows fixed unarmed text.
					int nItem = Integer.parseInt(listWeaponIDs.get(position).toString());

					// Get Full Desc from Database.  Compile Dmg, Properties, Attack.
					sDesc = DataBaseHelper.readString("text", "item", "_id",  Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");
					sDesc2 = DataBaseHelper.readString("type", "item", "_id",  Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");
					// Each optional field sits in its own try, so a NullPointerException on one
					// keeps the text gathered so far and moves on to the next field.
					try {
						sDesc3 = sDesc3 + "Dmg: " + DataBaseHelper.readString("dmg1", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");
					} catch (NullPointerException n) { }
					try {
						sDesc3 = sDesc3 + "/" + DataBaseHelper.readString("dmg2", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");
					} catch (NullPointerException n) { }
					try {
						// Damage type letters B, S and P are expanded to words.
						sDesc3 = sDesc3 + "(" + DataBaseHelper.readString("dmgType", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "")
								.replace("B", "bludgeoning").replace("S", "slashing").replace("P", "piercing") + ")";
					} catch (NullPointerException n) { }

					try {
						sDesc3 = sDesc3 + "AC: " + DataBaseHelper.readString("ac", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");
					} catch (NullPointerException n) { }
					try {
						sDesc3 = sDesc3 + "Str: " + DataBaseHelper.readString("strength", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");
					} catch (NullPointerException n) {}
					try {
						if (DataBaseHelper.readString("stealth", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "").equals("YES")) {
							sDesc3 = sDesc3 + ", Disadvantage w/Stealth";
						}
					} catch (NullPointerException n) {}

					// Item types LA, MA, HA and S add the penalty text when the matching
					// proficiency is absent from Skills.listSkills[2].
					if (sDesc2.equals("LA") && !Skills.listSkills[2].contains("Light Armor")) {
						sDesc3 = sDesc3 + "Disadvantage all Str/Dex Checks; No Spellcasting";
					}
					if (sDesc2.equals("MA") && !Skills.listSkills[2].contains("Medium Armor")) {
						sDesc3 = sDesc3 + "Disadvantage all Str/Dex Checks; No Spellcasting";
					}
					if (sDesc2.equals("HA") && !Skills.listSkills[2].contains("Heavy Armor")) {
						sDesc3 = sDesc3 + "Disadvantage all Str/Dex Checks; No Spellcasting";
					}
					if (sDesc2.equals("S") && !Skills.listSkills[2].contains("Shields")) {
						sDesc3 = sDesc3 + "Disadvantage all Str/Dex Checks; No Spellcasting";
					}

					// Equipment.gearType turns the type code and name into a label; the stats are
					// appended only when sDesc3 gathered at least two characters.
					sDesc2 = Equipment.gearType(sDesc2, DataBaseHelper.readString("name", "item", "_id",  Integer.toString(nItem)).toString().replace("[", "").replace("]", ""));
					if (sDesc3.length() >= 2) { sDesc2 = sDesc2 + "; " + sDesc3; }

					sDesc = listWeapons.get(position).toString().replace("[", "").replace("]", "") + "\n[" + sDesc2 + "]\n\n" + sDesc;
					// Item text uses <br> breaks; double breaks become a single newline before the
					// toast.
					sDesc = sDesc.replace("<br><br>", "\n").replace("<br>", "\n");

					Toast.makeText(lvWeapons.getContext(), sDesc, Toast.LENGTH_LONG).show();
				} catch (IndexOutOfBoundsException ib) {
					sDesc = "Unarmed Strike\n[Simple Weapon; Dmg: 1(bludgeoning)]";
					Toast.makeText(lvWeapons.getContext(), sDesc, Toast.LENGTH_LONG).show();
				}
			}
		});

		// setHP puts the cached values in the fields before ReLoad, because ReLoad saves whatever
		// text the fields hold.
		setHP();  ReLoad();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Refreshes labels and weapon rows on return, picking up changes other screens made to
		// Stats or equipment.
		ReLoad();
	}

	/**
	 * Copies nHP and nTemp into the text fields, the reverse of getHitPoints.
	 */
	public static void setHP() {
		etHP.setText(Integer.toString(nHP));
		etTemp.setText(Integer.toString(nTemp));
		etTemp.setEnabled(true);
	}

	/**
	 * Parses the stored hit dice text into nHitDice and shows it; every count is cleared first so
	 * sizes absent from the text read as zero.
	 */
	public static void setHitDice() {
		String sHD, sHDCheck;
		nHitDice[0] = 0;
		nHitDice[1] = 0;
		nHitDice[2] = 0;
		nHitDice[3] = 0;
		nHitDice[4] = 0;


		sHDCheck = CharacterDatabase.readString("CCA7", "character", "_id", Integer.toString(Stats.nCharacter)).toString().replace("[", "").replace("]", "");  // Hit Dice
		// An empty CCA7 is seeded from CCA8 with plus signs removed, and that value is saved back
		// to CCA7.
		if (sHDCheck.equals("")) {
			sHDCheck = CharacterDatabase.readString("CCA8", "character", "_id", Integer.toString(Stats.nCharacter)).toString().replace("[", "").replace("]", "").replace("+", "");
			CharacterDatabase.edit("CCA7", sHDCheck, "character", "_id", Integer.toString(Stats.nCharacter));
		}

		// With plus signs gone each count sits right before its die, and sizes must come in
		// ascending order. Trace: "2d8+1d10" becomes "2d81d10"; d8 takes count 2 and leaves
		// "1d10"; d10 takes count 1 and leaves "", and the display text is rebuilt as "2d8+1d10".
		sHDCheck = sHDCheck.replace("+", "");
		sHD = "";
		if (sHDCheck.contains("d4")) {
			nHitDice[0] = Integer.parseInt(sHDCheck.substring(0, sHDCheck.indexOf("d4")));
			sHDCheck = sHDCheck.substring(sHDCheck.indexOf("d4"), sHDCheck.length()).replace("d4", "");
			sHD = sHD + Integer.toString(nHitDice[0]) + "d4";
		}
		if (sHDCheck.contains("d6")) {
			nHitDice[1] = Integer.parseInt(sHDCheck.substring(0, sHDCheck.indexOf("d6")));
			sHDCheck = sHDCheck.substring(sHDCheck.indexOf("d6"), sHDCheck.length()).replace("d6", "");
			// A plus goes between terms once sHD holds one, the shortest term being three
			// characters such as "1d4".
			if (sHD.length() >= 3) {  sHD = sHD +"+";	}
			sHD = sHD + Integer.toString(nHitDice[1]) + "d6";
		}
		if (sHDCheck.contains("d8")) {
			nHitDice[2] = Integer.parseInt(sHDCheck.substring(0, sHDCheck.indexOf("d8")));
			sHDCheck = sHDCheck.substring(sHDCheck.indexOf("d8"), sHDCheck.length()).replace("d8", "");
			if (sHD.length() >= 3) {  sHD = sHD + "+";	}
			sHD = sHD + Integer.toString(nHitDice[2]) + "d8";
		}
		if (sHDCheck.contains("d10")) {
			nHitDice[3] = Integer.parseInt(sHDCheck.substring(0, sHDCheck.indexOf("d10")));
			sHDCheck = sHDCheck.substring(sHDCheck.indexOf("d10"), sHDCheck.length()).replace("d10", "");
			if (sHD.length() >= 3) {  sHD = sHD + "+";	}
			sHD = sHD + Integer.toString(nHitDice[3]) + "d10";
		}
		if (sHDCheck.contains("d12")) {
			nHitDice[4] = Integer.parseInt(sHDCheck.substring(0, sHDCheck.indexOf("d12")));
			sHDCheck = sHDCheck.substring(sHDCheck.indexOf("d12"), sHDCheck.length()).replace("d12", "");
			if (sHD.length() >= 3) {  sHD = sHD + "+";	}
			sHD = sHD + Integer.toString(nHitDice[4]) + "d12";
		}

		tvHD.setText(sHD);
	}

	/**
	 * Refreshes labels from Stats, saves the current text of the temp HP and HP fields to CCA2 and
	 * CCA5, and rebinds the list to the freshly built arWeapons. Every change path ends here, so
	 * this is where typed values reach the database.
	 */
	public static void ReLoad() {
		loadCharacter();
		
		tvInitiative.setText(Stats.sInitiative);
		tvArmor.setText(Stats.sAC);
		tvSpeed.setText(Stats.sSpeed);
		tvMove.setText("SPEED\n" + Stats.sMove);
		tvMaxHP.setText("Hit Point Maximum: " + Integer.toString(Stats.nHPMax));
		CharacterDatabase.edit("CCA2", etTemp.getText().toString(), "character", "_id", Integer.toString(Stats.nCharacter));
		CharacterDatabase.edit("CCA5", etHP.getText().toString(), "character", "_id", Integer.toString(Stats.nCharacter));

		adapterWeapons = new WeaponListAdapter(context, arWeapons);
		lvWeapons.setAdapter(adapterWeapons);
		// Resized after each new adapter so the list grows or shrinks with the row count.
		setListViewHeightBasedOnChildren(Combat.lvWeapons);
	}

	/**
	 * Sets the list height to its measured rows plus dividers, e.g. three rows of 100 px with 2 px
	 * dividers give 300 + 2*2 = 304. A list with no adapter is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return; }

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row is passed back as the convertView; each row is measured at most as
			// wide as the list and with unbounded height.
			view = listAdapter.getView(i, view, listView);
			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)); }

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Rebuilds arWeapons and the parallel name, id, ability, note, property and damage lists from
	 * scratch on every call, so no row from an earlier call survives.
	 */
	public static void loadCharacter() {
		// HP fields and hit dice are reset only when the selected character changes. nCharacter
		// starts at 0. Otherwise nHP and nTemp keep the values the handlers last set.
		if (nCharacter != Stats.nCharacter) {
			nCharacter = Stats.nCharacter;
			try {
				// A stored HP that is not a number leaves nHP as it was, while temp HP falls back
				// to 0.
				nHP = Integer.parseInt(CharacterDatabase.readString("CCA5", "character", "_id", Integer.toString(Stats.nCharacter)).toString().replace("[", "").replace("]", ""));
			} catch (NumberFormatException n) { }
			try {
				nTemp = Integer.parseInt(CharacterDatabase.readString("CCA2", "character", "_id", Integer.toString(Stats.nCharacter)).toString().replace("[", "").replace("]", ""));
			} catch (NumberFormatException n) { nTemp = 0; }

			setHP();
			setHitDice();
		}

		listWeaponAbility = new ArrayList<>();
		listWeaponNotes = new ArrayList<>();
		listWeapons = new ArrayList<>();
		listWeaponIDs = new ArrayList<>();
		listWeaponProperties = new ArrayList<>();
		listDamage = new ArrayList<>();

		int nLoc, nGo, nAtt, nDex, nProf, nAdd, nAttacks, nM;
		String sAbility, sProps, sLoc, sNotes, sType, simple, sWeapon, sAtt, sDam, sDmg, sDamage, sDType, sMagicCheck;

		arWeapons = new ArrayList<>();

		// Rows are built only when Equipment.nLoaded is 1; otherwise arWeapons stays empty.
		if (Equipment.nLoaded == 1) {
			int nSize = 42;
			// Walks slots 0 to 42, skipping the listed numbers. Slot 42 is never read from the
			// inventory and always yields the unarmed row, which therefore comes last.
			for(int nN = 0; nN <= nSize; nN++) {
				if ((nN != 0) && (nN != 6) && (nN != 7) && (nN != 8) && (nN != 9) && (nN != 10) && (nN != 11) && (nN != 22) && (nN != 30) && (nN != 31)) {
					if(nN == 42) {
						sLoc = "Unarmed strike";
						sProps = "";
						sWeapon = "Unarmed strike";
						sNotes = "Unarmed strike";
						sAbility = "Str";
						sDam = "1";
						nAtt = nGo = Stats.nStr;
						try {
							// A class string containing Monk switches to Martial Arts, using Dex
							// when it is at least Str, with damage set by the three characters
							// after Monk; the added spaces keep that substring in range. Example:
							// 12 gives 1d8, 11 gives 1d6, 17 gives 1d10 and 4 gives 1d4.
							if (Stats.sClass.indexOf("Monk") >= 0) {
								sWeapon = "Martial Arts";
								if (Stats.nDex >= Stats.nStr) {
									nDex = Stats.nDex;
									sAbility = "Dex";
								}
								String sMonkCheck = Stats.sClass + "   ";
								int nMonk = CharacterDatabase.numberParse(sMonkCheck.substring(sMonkCheck.indexOf("Monk") + 4, sMonkCheck.indexOf("Monk") + 7));
								sDam = "1d4";
								if (nMonk >= 17) {
									sDam = "1d10";
								} else if (nMonk > 11) {
									sDam = "1d8";
								} else if (nMonk >= 5) {
									sDam = "1d6";
								}
							} else {
								sWeapon = "Unarmed strike";
								// Without Monk, the Tavern Brawler feat raises damage from 1 to
								// 1d4.
								if (Stats.sData[7].indexOf("Feat: Tavern Brawler") >= 0) {
									sDam = "1d4";
								}
							}
						} catch (NullPointerException n) {
							sWeapon = "Unarmed strike";
						}

						if (sAbility.equals("Dex")) {
							nGo = Stats.nDex;
						} else { nGo = Stats.nStr;    }

						// Get Correct Modifier
						nProf = 0;
						try {
							// Proficiency applies for Simple or Unarmed in Skills.listSkills[1],
							// or for any Monk.
							if (Skills.listSkills[1].contains("Simple") || Skills.listSkills[1].contains("Unarmed") || Stats.sClass.indexOf("Monk") >= 0) {
								nProf = Stats.nProf;
							}
						} catch (NullPointerException n) {}

						// Example: nProf 2 with Dex 3 and 1d6 gives "+5" to hit and "1d6+3"
						// damage; a value of -1 gives "1d6-1", the minus coming from toString.
						nAtt = nProf + nGo;
						sAtt = Integer.toString(nAtt);
						if (nGo >= 0) {
							sDam = sDam + "+" + Integer.toString(nGo);
						} else {
							sDam = sDam + Integer.toString(nGo);
						}
						if (nAtt >= 0) {
							sAtt = "+" + sAtt;
						}

						sDamage = "Attack Bonus (" + sAbility + "): " + sAtt + "  Dmg: " + sDam + " ";
						sDType = "bludgeoning";
						sDamage = sDamage + sDType;
						listDamage.add(sDamage);

						WeaponList list = new WeaponList(sLoc, sWeapon, sProps, sDamage, sNotes);

						arWeapons.add(list);
					} else {
						// NOT UnArmed Strike
						nLoc = nN;
						// CHECK SLOT FOR EQUIPPED ITEM
						String sCheckItem = CharacterDatabase.readQuery("SELECT item FROM inventory WHERE character ='" + Integer.toString(nCharacter) + "' AND location ='" + Integer.toString(nLoc) + "' AND equipped ='1';").get(0).toString().replace("[", "").replace("]", "");
						CharacterDatabase.readQuery("SELECT _id FROM inventory WHERE character ='" + Integer.toString(nCharacter) + "' AND location ='" + Integer.toString(nLoc) + "' AND equipped ='1';").get(0).toString().replace("[", "").replace("]", "");
						sType = DataBaseHelper.readString("type", "item", "_id", sCheckItem).toString().replace("[", "").replace("]", "");

						// Only items of type M or R become rows; any other equipped item is
						// skipped.
						if (sType.equals("M") || sType.equals("R")) {
							// Get Weapon's Name.  Check Item proficiency.
							sWeapon = DataBaseHelper.readString("name", "item", "_id", sCheckItem).toString().replace("[", "").replace("]", "");
							listWeapons.add(sWeapon);

							// Check properties for 'Finesse' to determine Str or Dex Ability
							sProps = DataBaseHelper.readString("property", "item", "_id", sCheckItem).toString().replace("[", "").replace("]", "");
							listWeaponIDs.add(sCheckItem);
							sAbility = "Str";
							// R items use Dex, and a property string containing F uses Dex when
							// Dex is at least Str; otherwise Str.
							if (sType.equals("R")) {
								sAbility = "Dex";
							}
							if (sProps.contains("F") && Stats.nDex >= Stats.nStr)    {
								sAbility = "Dex";
							}
							// The text "null" for no properties becomes empty.
							if (sProps.equals("null")) {
								sProps = "";
							}
							listWeaponAbility.add(sAbility);
							sNotes = "";
							// R items and items with the T property get a range note.
							if (sType.equals("R") || sProps.contains("T")) {
								sNotes = "Range: " + DataBaseHelper.readString("range", "item", "_id", sCheckItem).toString().replace("[", "").replace("]", "");
							}
							listWeaponNotes.add(sNotes);
							if (sAbility.equals("Dex")) {
								nGo = nDex = Stats.nDex;
							} else { nGo = Stats.nStr; }

							// Get Correct Modifier
							nProf = 0;
							simple = Equipment.simpleWeapon(sWeapon);
							// Proficient when Equipment.simpleWeapon's Y or N matches a Simple or
							// Martial entry, or when the lowercased weapon name contains any
							// listed proficiency.
							if ((simple.equals("Y") && Skills.listSkills[1].contains("Simple")) || (simple.equals("N") && Skills.listSkills[1].contains("Martial"))) {
								nProf = Stats.nProf;
							} else {
								for (nM = 0; nM <= Skills.listSkills[1].size() - 1; nM++) {
									if (sWeapon.toLowerCase().contains(Skills.listSkills[1].get(nM).toString().toLowerCase().replace("[", "").replace("]", ""))) {
										nProf = Stats.nProf;
									}
								}
							}
							nAtt = nProf + nGo;

							// Look for Magic Ability
							sMagicCheck = DataBaseHelper.readString("text", "item", "_id", sCheckItem).toString();
							// Five spaces of padding keep the four-character substrings after
							// "attacks +" and "damage +" in range; the number parsed there adjusts
							// the attack or damage total.
							sMagicCheck = sMagicCheck + "     ";
							if (sMagicCheck.indexOf("attacks +") >= 0) {
								nAttacks = sMagicCheck.indexOf("attacks +");
								nAdd = CharacterDatabase.numberParse(sMagicCheck.substring(nAttacks + 8, nAttacks + 12));
								if (sMagicCheck.indexOf("attacks +") >= 0) {
									nAtt = nAtt + nAdd;
								}
								if (sMagicCheck.indexOf("attacks -") >= 0) {
									nAtt = nAtt - nAdd;
								}
							}
							if (sMagicCheck.indexOf("damage +") >= 0) {
								nAttacks = sMagicCheck.indexOf("damage +");
								nAdd = CharacterDatabase.numberParse(sMagicCheck.substring(nAttacks + 7, nAttacks + 11));
								if (sMagicCheck.indexOf("damage +") >= 0) {
									nGo = nGo + nAdd;
								}
								if (sMagicCheck.indexOf("damage -") >= 0) {
									nGo = nGo - nAdd;
								}
							}

							// Archery adds 2 to attack when the type contains R.
							if (Stats.sData[7].indexOf("Fighting Style: Archery") >= 0 && sType.indexOf("R") >= 0) {
								nAtt = nAtt + 2;
							}
							if (Stats.sData[7].indexOf("Fighting Style: Dueling") >= 0) {
								// Dueling adds 2 damage when the other of slots 40 and 41 holds no
								// item, so its query gives no number.
								if (nLoc == 40) {
									try {
										Integer.parseInt(CharacterDatabase.readQuery("SELECT item FROM inventory WHERE character = " + Integer.toString(Stats.nCharacter) + " AND location = 41;").get(0).toString());
									} catch (NumberFormatException n) {
										nGo = nGo + 2;
									}
								} else if (nLoc == 41) {
									try {
										Integer.parseInt(CharacterDatabase.readQuery("SELECT item FROM inventory WHERE character = " + Integer.toString(Stats.nCharacter) + " AND location = 40;").get(0).toString());
									} catch (NumberFormatException n) {
										nGo = nGo + 2;
									}
								}
							}

							// Non-negative totals get an explicit plus; negatives keep the minus
							// from toString.
							sAtt = Integer.toString(nAtt);
							if (nAtt >= 0) {
								sAtt = "+" + sAtt;
							}

							sDmg = Integer.toString(nGo);
							if (nGo >= 0) {
								sDmg = "+" + sDmg;
							}

							// Damage is dmg1 plus the modifier, and with the V property a second
							// dmg2 value follows, e.g. "1d8+3/1d10+3".
							sDam = DataBaseHelper.readString("dmg1", "item", "_id", sCheckItem).toString().replace("[", "").replace("]", "") + sDmg;
							if (sProps.contains("V")) {
								sDam = sDam + "/" + DataBaseHelper.readString("dmg2", "item", "_id", sCheckItem).toString().replace("[", "").replace("]", "") + sDmg;
							}

							sDamage = "Attack Bonus (" + sAbility + "): " + sAtt + "  Dmg: " + sDam + " ";
							sDType = DataBaseHelper.readString("dmgType", "item", "_id", sCheckItem).toString().replace("[", "").replace("]", "");
							sDType = sDType.replace("B", "bludgeoning").replace("S", "slashing").replace("P", "piercing");
							sDamage = sDamage + sDType;
							listDamage.add(sDamage);

							// Multi-letter codes are replaced before the single letters inside
							// them, LD before L and 2H before H, and every replacement word is
							// lowercase, so the second pass only meets leftover codes.
							sProps = sProps.replace("LD", "loading").replace("L", "light").replace("2H", "two-handed").replace("F", "finesse").replace("H", "heavy").replace("R", "reach").replace("V", "versatile");
							sProps = sProps.replace("A", "ammunition").replace("S", "special").replace("T", "thrown");
							// The slot label comes from inventory_slots with hyphens removed.
							sLoc = DataBaseHelper.readString("name", "inventory_slots", "slot", Integer.toString(nLoc)).toString().replace("[", "").replace("]", "").replace("-", "");
							listWeaponProperties.add(sProps);
							WeaponList list = new WeaponList(sLoc, sWeapon, sProps, sDamage, sNotes);

							arWeapons.add(list); }
					}
				}
			}
		}
	}

	/**
	 * Reads both fields into nTemp and nHP. Empty or non-numeric text becomes 0 and is written
	 * back, and HP above Stats.nHPMax is lowered to it; values below zero are not clamped here.
	 */
	public static void getHitPoints() {
		try {
			nTemp = Integer.parseInt(etTemp.getText().toString());
		} catch (NumberFormatException n) { nTemp = 0; etTemp.setText("0"); }
		try {
			nHP = Integer.parseInt(etHP.getText().toString());
		} catch (NumberFormatException n) { nHP = 0; etHP.setText("0");  }
		if (nHP >= Stats.nHPMax) { nHP = Stats.nHPMax; etHP.setText(Integer.toString(nHP)); }
	}

	/**
	 * Temp HP absorbs damage first: 3 temp and 5 damage leave 0 temp and take 2 from HP, while 7
	 * temp and 5 damage leave 2 temp and HP unchanged. HP stops at 0.
	 */
	public static void damage(int nAmount) {
		int nDmg = nAmount;
		if (nTemp >= 1) {
			if (nTemp >= nAmount) {
				nTemp = nTemp - nDmg;
				nDmg = 0;
			} else { nDmg = nDmg - nTemp;
				nTemp = 0; }
		}
		if (nDmg >= 0) {
			nHP = nHP - nDmg;
		}
		if(nHP <= 0) { nHP = 0; }
		etHP.setText(Integer.toString(nHP));
		etTemp.setText(Integer.toString(nTemp));
		ReLoad();
	}

	/**
	 * An amount of zero or less heals 1; HP is capped at Stats.nHPMax and temp HP is left alone.
	 */
	public static void heal(int nAmount) {
		if(nAmount <= 0) { nAmount = 1;	}
		nHP = nHP + nAmount;
		if (nHP >= Stats.nHPMax) { nHP = Stats.nHPMax; }
		etHP.setText(Integer.toString(nHP));

		ReLoad();
	}

	public static int nRollDice(int nNumSides){
		SecureRandom randomGenerator = new SecureRandom();
		// nextInt(n) gives 0 to n-1, so adding one yields 1 to n, e.g. 1 to 8 for a d8; n must be
		// positive or nextInt throws.
		int intRandomNumber = randomGenerator.nextInt(nNumSides);  int intMyRandom = intRandomNumber + 1;
		return intMyRandom;
	}

	/**
	 * Writes nHitDice back in the ascending form setHitDice reads. Counts 0,0,2,1,0 build
	 * "+2d8+1d10", and the leading plus is cut to give "2d8+1d10"; all zero saves "0", which
	 * setHitDice reads as no dice.
	 */
	public static void saveHD() {
		String sSave = "";
		if(nHitDice[0] >= 1) { sSave = Integer.toString(nHitDice[0]) + "d4"; }
		if(nHitDice[1] >= 1) { sSave = sSave + "+" + Integer.toString(nHitDice[1]) + "d6"; }
		if(nHitDice[2] >= 1) { sSave = sSave + "+" + Integer.toString(nHitDice[2]) + "d8"; }
		if(nHitDice[3] >= 1) { sSave = sSave + "+" + Integer.toString(nHitDice[3]) + "d10"; }
		if(nHitDice[4] >= 1) { sSave = sSave + "+" + Integer.toString(nHitDice[4]) + "d12"; }
		if(sSave.length() >= 2) {
			if(sSave.substring(0,1).equals("+")) { sSave = sSave.substring(1, sSave.length()); }
		}
		if(sSave.equals("")) { sSave = "0"; }

		CharacterDatabase.edit("CCA7", sSave, "character", "_id", Integer.toString(Stats.nCharacter));
		tvHD.setText(sSave);
	}
}
