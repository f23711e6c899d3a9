/*
 * Adds fireworks and snow settings to the landscape wallpaper settings screen, and keeps the
 * running FireWorksEngine and the saved CustomSettings in step. populateSpinners finds the
 * location spinner and the sliders and gives each one a listener. Dragging a slider only updates
 * its label. Releasing it calls a set* method, which pushes the value into fe, stores it in cs and
 * saves. setValues copies cs back into the widgets. A location choice goes through setCity, which
 * uses the Helper tables to pick either a bundled image or a downloadable one.
 */
package com.fenrovo.fireworkslwp;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.glwallpaper.OpenGLActivity;
import com.fenrovo.landscapewallpaper.LandscapeActivity;

import java.io.File;
import java.util.ArrayList;

public class GLActivity extends LandscapeActivity {

	/**
	 * cs is read by every listener and by setValues but is not assigned in this class, so it must
	 * be set before populateSpinners or any listener runs.
	 */
	public CustomSettings cs;
	/**
	 * fe is null until initRenderer runs; the set* methods call it directly.
	 */
	public FireWorksEngine fe;
	/**
	 * When true, populateSpinners hides the fireworks panel and zeroes trails, rockets and
	 * particles on every call, then saves.
	 */
	public boolean hideFireworks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreate, so they already hold these values while
		// the base class's creation runs.
		fullVersionURL = "market://details?id=com.fenrovo.fireworkslwpfull";
		engineClass = FireWorksEngine.class;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initRenderer() {
		super.initRenderer();
		// Taken only after super.initRenderer returns; the cast throws ClassCastException if the
		// inherited field holds any other engine type.
		fe = (FireWorksEngine) le;
	}

	// settings controls
	public Button btnFireworksSettings;
	public Spinner spnCity;
	public TextView txtRocketCount;
	public SeekBar sbRocketCount;
	public TextView txtExplosionParticleCount;
	public SeekBar sbExplosionParticleCount;
	public TextView txtExplosionParticleSize;
	public SeekBar sbExplosionParticleSize;
	public TextView txtTrailLength;
	public SeekBar sbTrailLength;
	public TextView txtFlashIntensity;
	public SeekBar sbFlashIntensity;
	public LinearLayout llFireworksSettings;

	public TextView txtSnowFlakeSize;
	public SeekBar sbSnowFlakeSize;
	public TextView txtSnowCount;
	public SeekBar sbSnowCount;

	@Override
	public void populateSpinners() {

		super.populateSpinners();

		btnFireworksSettings = (Button) findViewById(R.id.btnFireworksSettings);
		llFireworksSettings = (LinearLayout) findViewById(R.id.llFireworksSettings);
		
		// Each widget gets its listener once, guarded by its null field, so a repeated call does
		// not stack listeners; the text views are looked up again on every call.
		if (spnCity == null) {
			spnCity = (Spinner) findViewById(R.id.spnCity);
			spnCity.setPrompt("Select Location");
			spnCity.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					getStringArray(Helper.city_texts)));

			spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parentView,
						View selectedItemView, int position, long id) {
					// ignore the selection the spinner fires right after the activity starts
					if (activityStartTime > (SystemClock.uptimeMillis() - 600)) {
						Log.d("wallpaper", "spinner auto select");
					} else {
						// Clamps to the last row. Header rows map to -1, which setCity ignores
						// because getDrawableResource(-1) finds row 0 and returns -2. For example,
						// row 6 gives CITY_PARIS (8), a downloadable entry.
						if (position >= Helper.city_values.length)
							position = Helper.city_values.length - 1;
						int city = Helper.city_values[position];
						setCity(city);
					}
				}

				public void onNothingSelected(AdapterView<?> parentView) {
				}

			});
		}

		txtRocketCount = (TextView) findViewById(R.id.txtRocketCount);
		if (sbRocketCount == null) {
			sbRocketCount = (SeekBar) findViewById(R.id.sbRocketCount);
			sbRocketCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar sb) {
					// Rockets times particles per explosion must stay under 5000. For example, 40
					// rockets at 100 particles (4000) is accepted, but 50 at 100 (5000) is
					// refused. On refusal setValues snaps every control back to the saved
					// settings.
					int particleCount = sb.getProgress() * cs.explosionParticleCount;
					if (particleCount < 5000) {
						setRocketCount(sb.getProgress());
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.maxParticlesMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Only the label changes while dragging; the engine and settings change on
					// release, in onStopTrackingTouch.
					txtRocketCount.setText(getString(R.string.rocketCount)
							+ ": " + progress);
				}
			});
		}

		txtExplosionParticleCount = (TextView) findViewById(R.id.txtExplosionParticleCount);
		if (sbExplosionParticleCount == null) {
			sbExplosionParticleCount = (SeekBar) findViewById(R.id.sbExplosionParticleCount);
			sbExplosionParticleCount
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar sb) {
							// The same 5000 cap as the rocket slider, here multiplied by the saved
							// rocket count.
							int particleCount = sb.getProgress() * cs.rocketCount;
							if (particleCount < 5000) {
								setExplosionParticleCount(sb.getProgress());
							} else {
								Toast.makeText(GLActivity.this, getString(R.string.maxParticlesMessage), Toast.LENGTH_LONG).show();
								setValues();
							}
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							txtExplosionParticleCount
									.setText(getString(R.string.particlesPerExplosion)
											+ ": " + progress);
						}
					});
		}
		txtExplosionParticleSize = (TextView) findViewById(R.id.txtExplosionParticleSize);
		if (sbExplosionParticleSize == null) {
			sbExplosionParticleSize = (SeekBar) findViewById(R.id.sbExplosionParticleSize);
			sbExplosionParticleSize
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar sb) {
							setExplosionParticleSize(sb.getProgress());
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							txtExplosionParticleSize
									.setText(getString(R.string.particleSize)
											+ ": " + progress);
						}
					});
		}

		txtTrailLength = (TextView) findViewById(R.id.txtTrailLength);
		if (sbTrailLength == null) {
			sbTrailLength = (SeekBar) findViewById(R.id.sbTrailLength);
			sbTrailLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar sb) {
					setTrailLength(sb.getProgress());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// 0 means no trails and 100 means infinite trails, so both ends show words
					// instead of a number.
					if (progress > 0) {
						if (progress == 100) {
							txtTrailLength
									.setText(getString(R.string.infiniteTrails));
						} else { 
							txtTrailLength
									.setText(getString(R.string.trailLength)
											+ ": " + progress);
						}
					} else {
						txtTrailLength.setText(getString(R.string.noTrails));
					}
				}
			});
		}

		txtFlashIntensity = (TextView) findViewById(R.id.txtFlashIntensity);
		if (sbFlashIntensity == null) {
			sbFlashIntensity = (SeekBar) findViewById(R.id.sbFlashIntensity);
			sbFlashIntensity
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar sb) {
							setFlashIntensity(sb.getProgress());
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// At 0 the label shows the no-flashes text instead of a number.
							if (progress > 0) {
								txtFlashIntensity
										.setText(getString(R.string.flashIntensity)
												+ ": " + progress);
							} else {
								txtFlashIntensity
										.setText(getString(R.string.noFlashes));
							}
						}
					});
		}

		txtSnowFlakeSize = (TextView) findViewById(R.id.txtSnowFlakeSize);
		if (sbSnowFlakeSize == null) {
			sbSnowFlakeSize = (SeekBar) findViewById(R.id.sbSnowFlakeSize);
			sbSnowFlakeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar sb) {
					// Snow values go into cs and are saved, but unlike the fireworks sliders they
					// are not passed to fe.
					cs.snowFlakeSize = sb.getProgress();
					saveSettings();
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtSnowFlakeSize.setText(getString(R.string.snowFlakeSize) + ": " + progress);
				}
			});
		}

		txtSnowCount = (TextView) findViewById(R.id.txtSnowCount);
		if (sbSnowCount == null) {
			sbSnowCount = (SeekBar) findViewById(R.id.sbSnowCount);
			sbSnowCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar sb) {
					cs.snowCount = sb.getProgress();
					saveSettings();
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtSnowCount.setText(getString(R.string.snowCount) + ": " + progress);
				}
			});
		}

		// Because this runs on every call, saved counts are reset to zero again each time; flash
		// intensity and particle size are left as they are, and only rocketCount is also zeroed on
		// fe's own settings.
		if (hideFireworks) {
			llFireworksSettings.setVisibility(View.GONE);
			// initial settings
			cs.trailLength = 0;
			cs.explosionParticleCount = 0;
			cs.rocketCount = 0;
			fe.cs.rocketCount = 0;
			saveSettings();
		}

		// The snowflake size slider is hidden but still gets a listener and a value in setValues.
		cbSun.setVisibility(View.GONE);
		txtSnowFlakeSize.setVisibility(View.GONE);
		sbSnowFlakeSize.setVisibility(View.GONE);
	}

	@Override
	public void setValues() {
		// setProgress fires onProgressChanged when the value differs, which refreshes each label.
		// onStopTrackingTouch is not called, so nothing is saved again. An unknown cs.city selects
		// row 1 through cityPosition's default.
		super.setValues();
		spnCity.setSelection(Helper.cityPosition(cs.city));
		sbRocketCount.setProgress(cs.rocketCount);
		sbExplosionParticleCount.setProgress(cs.explosionParticleCount);
		sbExplosionParticleSize.setProgress(cs.explosionParticleSize);
		sbTrailLength.setProgress(cs.trailLength);
		sbFlashIntensity.setProgress(cs.flashIntensity);
		sbSnowFlakeSize.setProgress(cs.snowFlakeSize);
		sbSnowCount.setProgress(cs.snowCount);
	}

	@Override
	public void downloadComplete(String filePath) {
		super.downloadComplete(filePath);
		// Stores the downloaded file's path beside the city id already set in setCity.
		cs.cityFilePath = filePath;
		saveSettings();
	}

	/**
	 * city is a value from Helper, not a spinner index. A drawable above -1 means a
	 * bundled image, -1 means a downloadable file, and -2 (header rows) does nothing.
	 */
	public void setCity(int city) {
		if (Helper.getDrawableResource(city) > -1) {
			cs.city = city;
			// A bundled image needs no file, so any earlier download path is cleared.
			cs.cityFilePath = "";
			saveSettings();
		} else if (Helper.getDrawableResource(city) == -1) {
			if (cs.unlockSettings) {
				// cs.city changes before the file exists; the download branch below neither sets
				// cityFilePath nor saves.
				cs.city = city;
				try {
					String progressMessage = "Downloading "
							+ getString(Helper.getStringResource(city));
					String fileName = Helper.getFileName(city);
					String fileURL = "http://downloads.example/lwp/"
							+ fileName;
					File local = new File(getLwpRoot(), fileName);
					// An existing local copy is reused. Otherwise, older files for this name are
					// cleaned out first and the image is fetched by a background task.
					if (!local.exists()) {
						cleanPreviousVersions(fileName);
						new OpenGLActivity.DownloadImageTask()
								.execute(fileURL, fileName, progressMessage);
					} else {
						Log.d("fireworks", "file has already been downloaded");
						cs.cityFilePath = local.getAbsolutePath();
						saveSettings();
					}
				} catch (Exception e) {
					// Any failure is only logged, and cs.city has already changed.
					e.printStackTrace();
				}
			} else {
				// Without unlockSettings the choice is refused and cs is left unchanged.
				Toast.makeText(this,
						getString(R.string.lockedDownloadableContent),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public void btnFireworksSettingsClick(View v) {
		expandCollapse(btnFireworksSettings, llFireworksSettings);
	}

	/**
	 * Each set* method applies the value to the running engine first, then records it in cs and
	 * saves.
	 */
	public void setRocketCount(int progress) {
		fe.setRocketCount(progress);
		cs.rocketCount = progress;
		saveSettings();
	}

	public void setExplosionParticleCount(int progress) {
		fe.setExplosionParticleCount(progress);
		cs.explosionParticleCount = progress;
		saveSettings();
	}

	public void setExplosionParticleSize(int progress) {
		fe.setExplosionParticleSize(progress);
		cs.explosionParticleSize = progress;
		saveSettings();
	}

	public void setTrailLength(int progress) {
		fe.setTrailLength(progress);
		cs.trailLength = progress;
		saveSettings();
	}

	public void setFlashIntensity(int progress) {
		fe.setFlashIntensity(progress);
		cs.flashIntensity = progress;
		saveSettings();
	}

	public void disableTrails() {
		// The stored trailLength is left as it is; only the slider and its label change.
		sbTrailLength.setEnabled(false);
		txtTrailLength.setText(getString(R.string.trailsNotSupported));
	}

	@Override
	public String[] getStringArray(int[] ids) {
		// Keeps the order of ids, so spinner row i shows city_texts[i] and lines up with the other
		// Helper tables.
		ArrayList<String> arr = new ArrayList<String>();
		for (int id : ids) {
			arr.add(getString(id));
		}
		return arr.toArray(new String[arr.size()]);
	}

}
