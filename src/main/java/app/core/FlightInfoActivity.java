/*
 * Hosts the flight-information form. onCreate picks one of three layouts by the configured
 * FlightType and fills the section title and footer from the ParsedTemplate passed in the intent.
 * It then wires the airport pickers, an airline picker and, for the numbered variants, a
 * FlightTimeView. Their callbacks store each selection in this activity's fields and call
 * refreshSubmitState, which rechecks the form after every change. Tapping headerView packs those
 * fields into a single FlightInfo inside the session's PostData and moves on through
 * FlowNavigator. AppSession.instance is created on demand before each session access, and going
 * back clears its selected airline name.
 */
package app.core;

import app.core.AirlineSelectorView.AirlineSelectListener;

import app.core.AirportSelectorView.AirportSelectListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final public class FlightInfoActivity extends BaseToolbarActivity {

    /**
     * Read from the "flightScreenDict" intent extra in onCreate. If the extra is absent it stays
     * null: title and footer keep their layout defaults, the FlightInfo gets no id, and onResume
     * skips the screen sync.
     */
    private ParsedTemplate flightScreenData;

    /**
     * Assigned only from the airline picker callback, so it stays null until the picker reports a
     * choice. While that picker is visible, refreshSubmitState treats null as incomplete.
     */
    private Airline selectedAirline;

    /**
     * Both airports are set only through their picker callbacks. In FLIFO_1 the single picker's
     * value still lands in departureAirport, although its hint and the submitted field say
     * arrival.
     */
    private Airport arrivalAirport;
    private Airport departureAirport;
    /**
     * Only a default: onCreate overwrites it from FormConfigUtils before choosing a layout, and
     * every later branch reads the new value.
     */
    FlightType flightType = FlightType.FLIFO_1;

    /**
     * Assigned only for FLIFO_2 and FLIFO_3, which is why the listeners and refreshSubmitState
     * check it for null.
     */
    FlightTimeView flightNumberView;

    AirlineSelectorView airlinePicker;
    AirportSelectorView departureAirportPicker;
    AirportSelectorView arrivalAirportPicker;

    /**
     * FLIFO_1 asks for one airport, sent as arrival, plus an airline. FLIFO_2 asks for a departure
     * airport, airline, flight number and an arrival date and time. FLIFO_3 adds an arrival
     * airport and sends a departure date and time instead.
     */
    enum FlightType {
        FLIFO_1,
        FLIFO_2,
        FLIFO_3
    }

    @Override
    public final void onResume() {
        final FlightInfoActivity activity = this;
        // The dismiss listener resyncs FlowNavigator with this screen's template, and is skipped
        // when no template came with the intent.
        super.handleResume(new DismissListener2() {
            @Override
            public void onDismiss() {
                if (activity.flightScreenData != null) {
                    FlowNavigator.syncCurrentScreen(activity.flightScreenData);
                }
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Инициализируем тип flifo
        flightType = FormConfigUtils.getFlightInfoVersion();

        // Подавляем автоматическое появление клавиатуры
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Лайаут для каждой из версии flifo
        if (flightType == FlightType.FLIFO_3) {
            // The layout depends on flightType, so that must be set first; any value other than
            // FLIFO_2 or FLIFO_3 gets the base layout.
            super.setupLayout(savedInstanceState, R.layout.activity_flight_info_option_3);
        } else if (flightType == FlightType.FLIFO_2) {
            super.setupLayout(savedInstanceState, R.layout.activity_flight_info_option_2);
        } else {
            super.setupLayout(savedInstanceState, R.layout.activity_flight_info);
        }

        // Инициализируем сессию если ее еще нет
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }

        // With the session already marked ready the layout is shown but nothing below runs: no
        // titles, no listeners, no pickers and no initial refreshSubmitState.
        if (AppSession.instance.sessionReady)
            return;

        // Alias used by the anonymous listeners below to reach this activity's fields.
        final FlightInfoActivity activity = this;

        updateTitles(getString(R.string.NAVIGATION_BUTTONS_TITLE_VAL_FI), null);

        // Получаем данные экрана
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The template is optional, so the Intent and its extras are both checked before the
            // key is read.
            if (getIntent().getExtras().containsKey("flightScreenDict")) {
                this.flightScreenData = (ParsedTemplate) getIntent().getExtras().getSerializable("flightScreenDict");
            }
        }

        // Подставляем в секцию тайтл
        TextView sectionTitle = findViewById(R.id.sectionTitle);
        // Title and footer are touched only when a template exists. Null or empty text hides the
        // view; a missing template leaves the layout's own visibility.
        if (sectionTitle != null) {
            if (this.flightScreenData != null) {
                if (this.flightScreenData.sectionTitle != null && !this.flightScreenData.sectionTitle.isEmpty()) {
                    sectionTitle.setVisibility(View.VISIBLE);
                    sectionTitle.setText(this.flightScreenData.sectionTitle);
                } else {
                    sectionTitle.setVisibility(View.GONE);
                }
            }
        }

        // Подставляем в секцию под полями футер
        TextView sectionFooter = findViewById(R.id.sectionFooter);
        if (sectionFooter != null) {
            if (this.flightScreenData != null) {
                if (this.flightScreenData.sectionFooter != null && !this.flightScreenData.sectionFooter.isEmpty()) {
                    sectionFooter.setVisibility(View.VISIBLE);
                    sectionFooter.setText(this.flightScreenData.sectionFooter);
                } else {
                    sectionFooter.setVisibility(View.GONE);
                }
            }
        }

        // Настраиваем кнопку подтверждения
        headerView.setText (getString (R.string.title_flightinfo));
        // Submit handler: it builds one FlightInfo from the current selections without checking
        // completeness itself. Fields for missing selections are simply never assigned.
        headerView.setOnClickListener(new View.OnClickListener(){
                                          @Override
                                          public void onClick(View v) {
                                              if (AppSession.instance == null) {
                                                  AppSession.instance = new AppSession(AppSession.context);
                                              }
                                              // Written even when no airport is chosen, so the
                                              // session can receive null here. The airline name,
                                              // by contrast, is overwritten only when an airline
                                              // is selected and otherwise keeps any earlier value.
                                              AppSession.instance.airportDict = activity.departureAirport;

                                              if (activity.selectedAirline != null) {
                                                  if (AppSession.instance == null) {
                                                      AppSession.instance = new AppSession(AppSession.context);
                                                  }
                                                  AppSession.instance.airlineSelected = activity.selectedAirline.airlineName;
                                              }

                                              FlightInfo fi = new FlightInfo();
                                              if (activity.flightScreenData != null) {
                                                  fi.id = activity.flightScreenData.flightInfoId;
                                              }

                                              if (activity.selectedAirline != null) {
                                                  fi.airline = activity.selectedAirline.airlineCode;
                                              }

                                              if (activity.departureAirport != null) {
                                                  String airportCode = activity.departureAirport.code;

                                                  // The one departure picker maps to different
                                                  // FlightInfo fields by variant: arrivalAirport for
                                                  // FLIFO_1, departureAirport for FLIFO_2 and FLIFO_3.
                                                  if (activity.flightType == FlightType.FLIFO_3) {
                                                      fi.departureAirport = airportCode;
                                                  } else if (activity.flightType == FlightType.FLIFO_2) {
                                                      fi.departureAirport = airportCode;
                                                  } else if (activity.flightType == FlightType.FLIFO_1) {
                                                      fi.arrivalAirport = airportCode;
                                                  }
                                              }

                                              if (activity.arrivalAirport != null) {
                                                  String airportCode = activity.arrivalAirport.code;

                                                  // The arrival picker is wired only in FLIFO_3, so
                                                  // its airport is copied only then.
                                                  if (activity.flightType == FlightType.FLIFO_3) {
                                                      fi.arrivalAirport = airportCode;
                                                  }
                                              }

                                              if (activity.flightNumberView != null) {
                                                  // FLIFO_2 sends the entered date and time as
                                                  // arrivalDateTime, FLIFO_3 as departureDateTime. In
                                                  // both, the flight number is trimmed of surrounding
                                                  // whitespace.
                                                  if (activity.flightType == FlightType.FLIFO_2) {
                                                      fi.flightNumber = activity.flightNumberView.airlineInput.getText().toString().trim();
                                                      fi.arrivalDateTime = activity.flightNumberView.getFormattedDateTime();
                                                  } else if (activity.flightType == FlightType.FLIFO_3) {
                                                      fi.flightNumber = activity.flightNumberView.airlineInput.getText().toString().trim();
                                                      fi.departureDateTime = activity.flightNumberView.getFormattedDateTime();
                                                  }
                                              }

                                              // Подготавливаем данные для отправки
                                              if (AppSession.instance == null) {
                                                  AppSession.instance = new AppSession(AppSession.context);
                                              }

                                              // An existing PostData is reused so its other
                                              // content survives. Only flightinfo is replaced with
                                              // a fresh one-element list, so repeated taps never
                                              // accumulate entries.
                                              PostData postDict = AppSession.instance.postDict;
                                              if (postDict == null) {
                                                  postDict = new PostData();
                                              }
                                              List<FlightInfo> flightinfo = new ArrayList<FlightInfo>();
                                              flightinfo.add(fi);
                                              postDict.flightinfo = flightinfo;

                                              // Сохраняем в сессию
                                              if (AppSession.instance == null) {
                                                  AppSession.instance = new AppSession(AppSession.context);
                                              }
                                              // Storing back matters when a new PostData was just
                                              // created; a reused one is the same object already
                                              // held by the session.
                                              AppSession.instance.postDict = postDict;

                                              // Отправляем на следующий экран
                                              FlowNavigator.navigateToCurrentScreen(activity);
                                          }
                                      }
        );
        headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());

        // Получаем списки airports и airlines
        List<Airport> airports = FormConfigUtils.getAirports();

        // Инициализируем только те формы что относятся к выбранной версии
        departureAirportPicker = findViewById(R.id.departureAirportView);
        // Either picker may be absent from the chosen layout, so each block below checks for null
        // before use.
        arrivalAirportPicker = findViewById(R.id.arrivalAirportView);

        // Аэропорт вылета
        if (departureAirportPicker != null) {
            // Positions follow screen order: departure 0, arrival 1 (FLIFO_3 only), airline 2 in
            // FLIFO_3 and 1 otherwise.
            departureAirportPicker.setPosition(0);
            departureAirportPicker.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     if (activity.flightNumberView != null) {
                                                         // The flight-number cursor is hidden whenever a
                                                         // search dialog is opened from a picker.
                                                         activity.flightNumberView.airlineInput.setCursorVisible(false);
                                                     }
                                                     SearchDialogFragment2 searchDialog = new SearchDialogFragment2();
                                                     // The hint follows the variant: in FLIFO_1 this same
                                                     // picker asks for the arrival airport.
                                                     if (flightType == FlightType.FLIFO_1) {
                                                         searchDialog.hintResId = R.string.title_permission_arrival_airport;
                                                     } else if (flightType == FlightType.FLIFO_2 || flightType == FlightType.FLIFO_3) {
                                                         searchDialog.hintResId = R.string.title_permission_departure_airport;
                                                     }
                                                     searchDialog.listener = new EventListener() {
                                                         @Override
                                                         public void onSelected(Airport airItem) {
                                                             // The dialog only hands the airport to the picker.
                                                             // The activity field changes through the
                                                             // AirportSelectListener registered below, which
                                                             // exists only when airports are configured.
                                                             activity.departureAirportPicker.setAirport (airItem);
                                                         }

                                                         @Override
                                                         public void onSelected(Airline airLitem) {

                                                         }
                                                     };
                                                     TravelUtils.showDialogFragment(searchDialog, activity, "select_airport_dialog");
                                                 }
                                             }
            );

            // Если в списке airports карты нет данных то прячем поле
            if (!airports.isEmpty()) {
                // With airports configured, the callback stores the picked airport and refreshes
                // the submit state on every change.
                departureAirportPicker.setCallback(new AirportSelectListener() {
                    @Override
                    public void onAirportSelected(Airport ap) {
                        activity.departureAirport = ap;
                    }

                    @Override
                    public void onSelectionChanged() {
                        activity.refreshSubmitState();
                    }
                });

                if (flightType == FlightType.FLIFO_1) {
                    departureAirportPicker.setAirports(R.string.title_permission_arrival_airport, airports);
                } else if (flightType == FlightType.FLIFO_2 || flightType == FlightType.FLIFO_3) {
                    departureAirportPicker.setAirports(R.string.title_permission_departure_airport, airports);
                }
            } else {
                // No configured airports: the picker, its label and the footer are hidden.
                // refreshSubmitState then counts the departure as satisfied because the picker is
                // GONE.
                departureAirportPicker.setVisibility(View.GONE);
                TextView label = findViewById(R.id.departureAirportTextView);
                if (label != null) {
                    label.setVisibility(View.GONE);
                }
                if (sectionFooter != null) {
                    sectionFooter.setVisibility(View.GONE);
                }
            }
        }

        // Аэропорт прилета
        if ((arrivalAirportPicker != null) && flightType == FlightType.FLIFO_3) {
            // Wired only in FLIFO_3; elsewhere this view keeps its layout defaults and its value
            // is never read on submit.
            arrivalAirportPicker.setPosition(1);
            arrivalAirportPicker.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     if (activity.flightNumberView != null) {
                                                         activity.flightNumberView.airlineInput.setCursorVisible(false);
                                                     }
                                                     SearchDialogFragment2 searchDialog = new SearchDialogFragment2();
                                                     searchDialog.hintResId = R.string.title_permission_arrival_airport;
                                                     searchDialog.listener = new EventListener() {
                                                         @Override
                                                         public void onSelected(Airport airItem) {
                                                             // As with departure, arrivalAirport changes only
                                                             // through the picker's callback, not directly from
                                                             // the dialog.
                                                             activity.arrivalAirportPicker.setAirport (airItem);
                                                         }

                                                         @Override
                                                         public void onSelected(Airline airLitem) {

                                                         }
                                                     };
                                                     TravelUtils.showDialogFragment(searchDialog, activity, "select_airport_dialog");
                                                 }
                                             }
            );

            // Если в списке airports карты нет данных то прячем поле
            if (!airports.isEmpty()) {
                arrivalAirportPicker.setCallback(new AirportSelectListener() {
                    @Override
                    public void onAirportSelected(Airport ap) {
                        activity.arrivalAirport = ap;
                    }

                    @Override
                    public void onSelectionChanged() {
                        activity.refreshSubmitState();
                    }
                });
                arrivalAirportPicker.setAirports(R.string.title_permission_arrival_airport, airports);
            } else {
                arrivalAirportPicker.setVisibility(View.GONE);
                TextView label = findViewById(R.id.departureAirportTextView);
                if (label != null) {
                    label.setVisibility(View.GONE);
                }
                if (sectionFooter != null) {
                    sectionFooter.setVisibility(View.GONE);
                }
            }
        }

        // Получаем доступные airlines из карты
        List<Airline> airlines = FormConfigUtils.getAirlines();

        // Если в списке airlines карты нет данных то прячем поле
        airlinePicker = findViewById(R.id.airlinePickerView);
        if (airlinePicker != null) {
            if (flightType == FlightType.FLIFO_3) {
                // A third field sits above the airline in FLIFO_3, which pushes the airline to
                // position 2.
                airlinePicker.setPosition(2);
            } else {
                airlinePicker.setPosition(1);
            }

            airlinePicker.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     if (activity.flightNumberView != null) {
                                                         activity.flightNumberView.airlineInput.setCursorVisible(false);
                                                     }
                                                     SearchDialogFragment2 searchDialog = new SearchDialogFragment2();
                                                     searchDialog.hintResId = R.string.title_permission_airline_code;
                                                     searchDialog.listener = new EventListener() {
                                                         @Override
                                                         public void onSelected(Airport airItem) {

                                                         }

                                                         @Override
                                                         public void onSelected(Airline airLitem) {
                                                             // The airline reaches selectedAirline only through
                                                             // the AirlineSelectListener set below.
                                                             activity.airlinePicker.setAirline (airLitem);
                                                         }
                                                     };
                                                     TravelUtils.showDialogFragment(searchDialog, activity, "select_airline_dialog");

                                                 }
                                             }
            );

            // The callback is registered only for a non-empty list. In FLIFO_2 and FLIFO_3, a
            // chosen airline is also passed to the flight-number view.
            if (!airlines.isEmpty()) {
                airlinePicker.setCallback(new AirlineSelectListener() {
                    @Override
                    public void onAirlineSelected(Airline a) {
                        activity.selectedAirline = a;
                        if ((activity.flightType == FlightType.FLIFO_2 || activity.flightType == FlightType.FLIFO_3)
                                && activity.flightNumberView != null) {
                            activity.flightNumberView.setAirlineLetter(a);
                        }
                    }

                    @Override
                    public void onSelectionChanged() {
                        activity.refreshSubmitState();
                    }
                });

                airlinePicker.airlines = airlines;

                // The preferences instance is created on first use and cached in LibPrefs.
                SharedPreferences preferences = LibPrefs.preferences;
                if (preferences == null) {
                    // The instance is cached in LibPrefs so later reads
                    // reuse it.
                    preferences = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                    LibPrefs.preferences = preferences;
                }
                // The stored code only acts as a switch. The preselected airline is whatever
                // FormConfigUtils.getDefaultAirline returns, not a lookup of this code.
                String storedAirlineCode = preferences.getString("MPC_defaultAirline", null);

                if (storedAirlineCode != null && FormConfigUtils.getDefaultAirline() != null) {
                    airlinePicker.setAirline(FormConfigUtils.getDefaultAirline());
                } else { // иначе проверяем сколько в массиве airlines и показываем плейсхолдер
                    // Without a default, a list of exactly one airline preselects airlines.get(0).
                    // Two or more pass null, leaving the picker without a selection.
                    if (airlines.size() == 1)
                        airlinePicker.setAirline(airlines.get(0));
                    else
                        airlinePicker.setAirline(null);
                }
            } else {
                // No airlines: hide the picker and the footer. refreshSubmitState treats a hidden
                // airline picker as satisfied.
                airlinePicker.setVisibility(View.GONE);
                if (sectionFooter != null) {
                    sectionFooter.setVisibility(View.GONE);
                }
            }
        }

        // the case when we are in FLIFO_1 scheme but have no airlines and airports in config:
        // both views are gone at that moment, and we should drop this empty section

        if (flightType == FlightType.FLIFO_1 && departureAirportPicker != null && departureAirportPicker.getVisibility() == View.GONE && airlinePicker != null && airlinePicker.getVisibility() == View.GONE) {
            if (sectionTitle != null) {
                sectionTitle.setVisibility(View.GONE);
            }
        }

        // Если версия с номером рейса то добавляем соответствующий функционал
        if (flightType == FlightType.FLIFO_2 || flightType == FlightType.FLIFO_3) {
            // Looked up through getContainer() rather than the activity's findViewById. It is then
            // configured right away.
            flightNumberView = (FlightTimeView) getContainer().findViewById(R.id.timePickerView);
            flightNumberView.setCallback(this, new ChangeListener2() {
                @Override
                public void onChanged() {
                    activity.refreshSubmitState();
                }
            });
            // True only for FLIFO_2, matching the submit handler, which sends arrivalDateTime for
            // FLIFO_2 and departureDateTime for FLIFO_3.
            flightNumberView.setRequestArrivalDateTime(flightType == FlightType.FLIFO_2);
            if (flightNumberView != null) {
                // If the airline picker is hidden, the flight-number input is enabled and a
                // FlightAirlineWatcher is attached to it.
                if ((airlinePicker != null) && airlinePicker.getVisibility() == View.GONE) {
                    flightNumberView.airlineInput.setEnabled(true);
                    flightNumberView.airlineInput.addTextChangedListener(new FlightAirlineWatcher(flightNumberView));
                }
            }
        }

        // Sets the initial state once every view and callback is in place.
        refreshSubmitState();
    }

    /**
     * Recomputes form completeness after each selection or input change. It calls showLoadingBar
     * when every check passes and hideLoadingBar otherwise.
     */
    private void refreshSubmitState() {
        // Number, date and time start true, so FLIFO_1, which has none of them, is judged on
        // airports and airline alone.
        boolean hasNumber = true;
        boolean hasDate = true;
        boolean hasTime = true;

        if (flightType == FlightType.FLIFO_2 || flightType == FlightType.FLIFO_3) {
            hasNumber = this.flightNumberView != null && this.flightNumberView.airlineInput.getText().toString().trim().length() > 0;
            hasDate = this.flightNumberView != null && this.flightNumberView.hasDate();
            hasTime = this.flightNumberView != null && this.flightNumberView.hasTime();
        }

        boolean hasDeparture;

        if (flightType == FlightType.FLIFO_3) {
            // A picker passes when it is VISIBLE with an airport chosen, or when it is GONE; a
            // missing or INVISIBLE picker fails. Example: FLIFO_3 with departure chosen but
            // arrival visible and unset gives arrivalClear false, so hasDeparture is false.
            boolean departureClear = departureAirportPicker != null && departureAirportPicker.getVisibility() == View.VISIBLE && departureAirport != null || departureAirportPicker != null && departureAirportPicker.getVisibility() == View.GONE;
            boolean arrivalClear = arrivalAirportPicker != null && arrivalAirportPicker.getVisibility() == View.VISIBLE && arrivalAirport != null || arrivalAirportPicker != null && arrivalAirportPicker.getVisibility() == View.GONE;
            hasDeparture = departureClear && arrivalClear;
        } else {
            // Other variants check only the single airport picker, by the same rule.
            hasDeparture = departureAirportPicker != null && departureAirportPicker.getVisibility() == View.VISIBLE && departureAirport != null || departureAirportPicker != null && departureAirportPicker.getVisibility() == View.GONE;
        }

        // Same rule for the airline: a GONE picker passes, a VISIBLE one needs selectedAirline.
        boolean hasAirline = airlinePicker != null && airlinePicker.getVisibility() == View.VISIBLE && selectedAirline != null || airlinePicker != null && airlinePicker.getVisibility() == View.GONE;

        // Example: FLIFO_2 with airport, airline and number filled but no time gives hasTime
        // false, so hideLoadingBar is called.
        if (hasDeparture && hasAirline && hasNumber && hasDate && hasTime) {
            super.showLoadingBar();
        } else {
            super.hideLoadingBar();
        }
    }

    @Override
    public final void onBackPressed () {
        // Сбрасываем выбранную авиакомпанию
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // The session is created first if needed, so after going back it holds no airline name
        // chosen on this screen.
        AppSession.instance.airlineSelected = null;

        super.onBackPressed();
    }
}
