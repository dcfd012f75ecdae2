/*
 * Collects flight details for a lookup in one of three layout variants, chosen in onCreate from
 * FormConfigUtil.getFlightInfoVariant. onCreate wires departure, arrival and airline selectors
 * that open a SearchListDialog and report picks through callbacks into this activity's fields,
 * while the date/time row and the selectors' onSelectionDone call refreshSubmitState to show or
 * hide the content layout. Tapping the header packs the fields into one FlightInfo, stores it in
 * the shared BookingSession post data and hands control to FlowNavigator. BookingSession.instance
 * is recreated from BookingSession.context whenever it is null before use.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Flight Form Screen, it displays form for entering flight info
 */

public final class FlightFormActivity extends ToolbarActivity {
    /**
     * Template for this screen, taken from the intent extra; without it this stays null, the
     * section labels keep their layout state, no flight info id is sent and onResume skips the
     * sync.
     */
    private ParsedTemplate flightScreenDict;
    /**
     * Picked through the first airport selector; under FLIFO_1 this airport is sent as the arrival
     * airport, not the departure.
     */
    private Airport departureAirport;
    /**
     * Only set in FLIFO_3, the one variant whose arrival selector gets a callback.
     */
    private Airport arrivalAirport;
    /**
     * Latest airline reported by the airline selector callback; null until that callback reports
     * one.
     */
    private Airline airline;
    /**
     * Found only for FLIFO_2 and FLIFO_3, so it is null under FLIFO_1 and every use checks for
     * that.
     */
    DateTimeRow flightDetailsView;
    FlightType flightType = FlightType.FLIFO_1;
    AirlineSelectView airlineSelector;
    AirportSelectView departureSelector;
    AirportSelectView arrivalSelector;

    /**
     * Hands resumeScreen an action that re-syncs FlowNavigator with this screen's template; the
     * action does nothing when no template came with the intent.
     */
    @Override
    public void onResume() {
        final FlightFormActivity activity = this;
        super.resumeScreen(new ActionListener3() {
            @Override
            public void onAction() {
                if (activity.flightScreenDict != null) {
                    FlowNavigator.syncCurrentScreen(activity.flightScreenDict);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final FlightFormActivity activity = this;

        // The variant is read first because it picks the layout below and steers every later
        // branch, including the submit rules.
        flightType = FormConfigUtil.getFlightInfoVariant();

        // Keeps the keyboard hidden when the screen opens and lets the window resize around it
        // once it is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // FLIFO_3 and FLIFO_2 have their own layouts; FLIFO_1 uses the base one.
        if (flightType == FlightType.FLIFO_3) {
            super.initLayout(savedInstanceState, R.layout.activity_flight_ifo_3);
        } else if (flightType == FlightType.FLIFO_2) {
            super.initLayout(savedInstanceState, R.layout.activity_flight_ifo_2);
        } else {
            super.initLayout(savedInstanceState, R.layout.activity_flight_ifo);
        }

        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }

        // With showTips set, setup stops right after the layout: no title, header action,
        // selectors or submit check are configured, and the view fields stay null.
        if (BookingSession.instance.showTips) {
            return;
        }

        super.setTitles(getString(R.string.flight_info_link), null);

        //retrieve screen dict from intent
        if (this.getIntent() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("flightScreenDict")) {
            flightScreenDict = (ParsedTemplate) this.getIntent().getExtras().getSerializable("flightScreenDict");
        }

        //Section Title
        TextView sectionTitle = this.findViewById(R.id.section_label);
        // Shown only when the template has a non-empty title; with no view or no template the
        // label's visibility is left untouched.
        if (sectionTitle != null && flightScreenDict != null) {
            if (CommonUtils.isNotEmpty(flightScreenDict.sectionTitle)) {
                sectionTitle.setVisibility(View.VISIBLE);
                sectionTitle.setText(flightScreenDict.sectionTitle);
            } else {
                sectionTitle.setVisibility(View.GONE);
            }
        }

        //Section Footer
        TextView sectionFooter = this.findViewById(R.id.section_footer_label);
        // Same rule for the footer; an empty airport or airline list below hides this footer
        // again.
        if (sectionFooter != null && flightScreenDict != null) {
            if (CommonUtils.isNotEmpty(flightScreenDict.sectionFooter)) {
                sectionFooter.setVisibility(View.VISIBLE);
                sectionFooter.setText(flightScreenDict.sectionFooter);
            } else {
                sectionFooter.setVisibility(View.GONE);
            }
        }

        //update link value and click listener
        this.headerView.setText(getString(R.string.lookup_template));

        // The header serves as the submit action and reads the fields at tap time, so picks made
        // after onCreate are included.
        this.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save selections in booking session object for later use

                if (BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                // Stored even when null, overwriting any airport kept in the session earlier.
                BookingSession.instance.airportDict = departureAirport;
                if (airline != null) {
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    // Only the airline name is kept in the session; onBackPressed clears it again.
                    BookingSession.instance.airlineSelected = airline.airlineName;
                }

                //create flight info object
                FlightInfo flightInfo = new FlightInfo();

                if (flightScreenDict != null) {
                    // Carries the template's flight info id into the posted entry; without a
                    // template the id keeps its FlightInfo default.
                    flightInfo.id = flightScreenDict.flightInfoId;
                }

                if (airline != null) {
                    flightInfo.airline = airline.airlineCode;
                }

                // One airport field maps by variant: FLIFO_2 and FLIFO_3 send it as departure,
                // FLIFO_1 as arrival. Example: under FLIFO_1 a pick with code c gives
                // arrivalAirport = c and leaves departureAirport unset.
                if (departureAirport != null) {
                    String airportCode = departureAirport.code;
                    if (flightType == FlightType.FLIFO_3) {
                        flightInfo.departureAirport = airportCode;

                    } else if (flightType == FlightType.FLIFO_2) {
                        flightInfo.departureAirport = airportCode;

                    } else if (flightType == FlightType.FLIFO_1) {
                        flightInfo.arrivalAirport = airportCode;
                    }
                }

                if (arrivalAirport != null) {
                    String airportCode = arrivalAirport.code;
                    // Only FLIFO_3 sends an arrival airport of its own.
                    if (flightType == FlightType.FLIFO_3) {
                        flightInfo.arrivalAirport = airportCode;
                    }
                }

                if (flightDetailsView != null) {
                    // Both variants send the trimmed flight number, but the date/time string goes
                    // to arrivalDateTime for FLIFO_2 and to departureDateTime for FLIFO_3,
                    // matching setRequestArrivalDateTime in onCreate.
                    if (flightType == FlightType.FLIFO_2) {
                        flightInfo.flightNumber = flightDetailsView.airlineInput.getText().toString().trim();

                        String dateTimeString = flightDetailsView.getDateTimeString();
                        flightInfo.arrivalDateTime = dateTimeString;
                    } else if (flightType == FlightType.FLIFO_3) {
                        flightInfo.flightNumber = flightDetailsView.airlineInput.getText().toString().trim();

                        String dateTimeString = flightDetailsView.getDateTimeString();
                        flightInfo.departureDateTime = dateTimeString;

                    }

                }

                if (BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                BookingSession session = BookingSession.instance;
                // Post data is created on first use and otherwise reused, keeping its other
                // contents; only flightinfo is replaced here.
                if (session.postDict == null) {
                    session.postDict = new PostData();
                }
                PostData postDict = session.postDict;
                // A fresh one-entry list replaces the earlier one, so repeated taps send only the
                // latest flight instead of accumulating entries.
                List<FlightInfo> flightInfoList = new ArrayList<FlightInfo>();
                flightInfoList.add(flightInfo);
                postDict.flightinfo = flightInfoList;
                if (BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                BookingSession.instance.postDict = postDict;


                //go to next screen
                FlowNavigator.navigateToCurrentScreen(activity);

            }
        });
        this.headerView.setBackgroundColor(FormConfigUtil.getPrimaryColor());

        // One airport list feeds both airport selectors; when it is empty those selectors are
        // hidden instead of wired.
        List<Airport> airports = FormConfigUtil.getAirports();

        //Departure Airport (arrival airport for FLIFO_1)
        this.departureSelector = this.findViewById(R.id.departureSearchField);

        if (this.departureSelector != null) {
            // Positions are 0 for departure, 1 for arrival and 2 for airline in FLIFO_3; without
            // an arrival field the airline takes 1.
            this.departureSelector.setPosition(0);

            this.departureSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the flight number cursor before the dialog opens; every selector
                    // dialog below does the same.
                    if (flightDetailsView != null) {
                        flightDetailsView.airlineInput.setCursorVisible(false);
                    }
                    SearchListDialog itemList = new SearchListDialog();
                    // The hint follows the mapping used on submit: FLIFO_1 asks for an arrival
                    // airport here.
                    if (flightType == FlightType.FLIFO_1) {
                        itemList.hintResId = R.string.lookup_arrival_airport;
                    } else if (flightType == FlightType.FLIFO_2 || flightType == FlightType.FLIFO_3) {
                        itemList.hintResId = R.string.lookup_departure_airport;
                    }
                    // Only onDetailsLoaded matters for airports: the dialog's pick is handed to
                    // the selector through setAirport, and onAirlineChanged is left empty.
                    itemList.listener = new AirlineListener() {
                        @Override
                        public void onAirlineChanged(Airline selected) {
                        }

                        @Override
                        public void onDetailsLoaded(Airport selected) {
                            departureSelector.setAirport(selected);
                        }
                    };
                    CommonUtils.showFragmentDialog(itemList, activity, "select_airport_dialog");
                }
            });

            // The callback is registered only when airports exist. Otherwise the selector, the
            // label and the footer are hidden, and a hidden selector counts as valid in
            // refreshSubmitState.
            if (!airports.isEmpty()) {
                this.departureSelector.setCallback(new AirportSelectView.AirportCallback() {
                    @Override
                    public void onAirportSelected(Airport airport) {
                        departureAirport = airport;
                    }

                    @Override
                    public void onSelectionDone() {
                        refreshSubmitState();
                    }
                });
                if (flightType == FlightType.FLIFO_1) {
                    this.departureSelector.setAirports(R.string.lookup_arrival_airport, airports);
                } else if (flightType == FlightType.FLIFO_2 || flightType == FlightType.FLIFO_3) {
                    this.departureSelector.setAirports(R.string.lookup_departure_airport, airports);
                }
            } else {
                this.departureSelector.setVisibility(View.GONE);
                TextView view = this.findViewById(R.id.label);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                if (sectionFooter != null) {
                    sectionFooter.setVisibility(View.GONE);
                }
            }
        }

        //Arrival Airport
        this.arrivalSelector = this.findViewById(R.id.arrivalSearchField);
        // Configured only in FLIFO_3; in other variants an arrival selector in the layout gets no
        // listener or callback, and refreshSubmitState ignores it.
        if (this.arrivalSelector != null && this.flightType == FlightType.FLIFO_3) {
            this.arrivalSelector.setPosition(1);

            this.arrivalSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flightDetailsView != null) {
                        flightDetailsView.airlineInput.setCursorVisible(false);
                    }
                    SearchListDialog itemList = new SearchListDialog();
                    itemList.hintResId = R.string.lookup_arrival_airport;
                    itemList.listener = new AirlineListener() {
                        @Override
                        public void onAirlineChanged(Airline selected) {
                        }

                        @Override
                        public void onDetailsLoaded(Airport selected) {
                            arrivalSelector.setAirport(selected);
                        }
                    };
                    CommonUtils.showFragmentDialog(itemList, activity, "select_airport_dialog");

                }
            });

            if (!airports.isEmpty()) {
                this.arrivalSelector.setCallback(new AirportSelectView.AirportCallback() {
                    @Override
                    public void onAirportSelected(Airport airport) {
                        arrivalAirport = airport;
                    }

                    @Override
                    public void onSelectionDone() {
                        refreshSubmitState();
                    }
                });
                this.arrivalSelector.setAirports(R.string.lookup_arrival_airport, airports);
            } else {
                this.arrivalSelector.setVisibility(View.GONE);
                TextView view = this.findViewById(R.id.label);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                if (sectionFooter != null) {
                    sectionFooter.setVisibility(View.GONE);
                }
            }
        }

        //Airline
        List<Airline> airlines = FormConfigUtil.getAirlines();
        this.airlineSelector = this.findViewById(R.id.searchAirlineField);
        if (this.airlineSelector != null) {
            // The airline follows both airport fields in FLIFO_3 and the single airport field
            // otherwise.
            if (flightType == FlightType.FLIFO_3) {
                this.airlineSelector.setPosition(2);
            } else {
                this.airlineSelector.setPosition(1);
            }

            this.airlineSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flightDetailsView != null) {
                        flightDetailsView.airlineInput.setCursorVisible(false);
                    }
                    SearchListDialog itemList = new SearchListDialog();
                    itemList.hintResId = R.string.lookup_airline;
                    itemList.listener = new AirlineListener() {
                        @Override
                        public void onAirlineChanged(Airline selected) {
                            airlineSelector.setAirline(selected);
                        }

                        @Override
                        public void onDetailsLoaded(Airport selected) {

                        }
                    };
                    CommonUtils.showFragmentDialog(itemList, activity, "select_airline_dialog");

                }
            });

            if (!airlines.isEmpty()) {
                this.airlineSelector.setCallback(new AirlineSelectView.AirlineCallback() {
                    @Override
                    public void onAirlineSelected(Airline airline2) {
                        airline = airline2;
                        // FLIFO_2 and FLIFO_3 also pass the airline to the flight details row;
                        // that row is assigned after this block in onCreate, hence the null check.
                        if (flightType == FlightType.FLIFO_2 || flightType == FlightType.FLIFO_3) {
                            if (flightDetailsView != null) {
                                flightDetailsView.setAirlineLetter(airline2);
                            }
                        }
                    }

                    @Override
                    public void onSelectionDone() {
                        refreshSubmitState();
                    }
                });
                this.airlineSelector.airlines = airlines;
                // preselect the configured default airline, or the only one available
                SharedPreferences preferences = LibPrefs.preferences;
                // The preferences object is opened once and cached in LibPrefs for later
                // reads.
                if (preferences == null) {
                    preferences = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                    LibPrefs.preferences = preferences;
                }
                // Preselection order: the configured default airline if the stored preference key
                // exists and FormConfigUtil returns one, else the sole airline, else none.
                // Example: no stored key and a list of size 1 selects airlines.get(0); size 3
                // selects null.
                if (preferences.getString("MPC_defaultAirline", null) != null && FormConfigUtil.getDefaultAirline() != null) {
                    this.airlineSelector.setAirline(FormConfigUtil.getDefaultAirline());
                } else if (airlines.size() == 1) {
                    this.airlineSelector.setAirline(airlines.get(0));
                } else {
                    this.airlineSelector.setAirline(null);
                }
            } else {
                // Unlike the airport case, the label stays visible here; only the selector and
                // footer are hidden.
                this.airlineSelector.setVisibility(View.GONE);
                if (sectionFooter != null) {
                    sectionFooter.setVisibility(View.GONE);
                }
            }

        }

        // FLIFO_1 configures no arrival or details fields, so when both of its selectors are
        // hidden the title is hidden as well.
        if (flightType == FlightType.FLIFO_1) {
            if (departureSelector != null  && departureSelector.getVisibility() == View.GONE &&
                    airlineSelector != null  && airlineSelector.getVisibility() == View.GONE) {
                if (sectionTitle != null) {
                    sectionTitle.setVisibility(View.GONE);
                }
            }
        }

        //Flight Details
        if (this.flightType == FlightType.FLIFO_2 || this.flightType == FlightType.FLIFO_3) {
            // setCallback is called on the result directly, so both the FLIFO_2 and FLIFO_3
            // layouts need a view with this id.
            this.flightDetailsView = (DateTimeRow) getContainer().findViewById(R.id.flightDetails);
            this.flightDetailsView.setCallback(this, new DateTimeListener() {
                @Override
                public void onDateTimeChanged() {
                    refreshSubmitState();
                }
            });
            // True only for FLIFO_2, so FLIFO_3 collects a departure date/time instead.
            this.flightDetailsView.setRequestArrivalDateTime(this.flightType == FlightType.FLIFO_2);

            if (flightDetailsView != null) {
                // Only with the airline selector hidden is the flight number input enabled here
                // and given an AirlineTextWatcher.
                if (airlineSelector != null && airlineSelector.getVisibility() == View.GONE) {
                    this.flightDetailsView.airlineInput.setEnabled(true);
                    flightDetailsView.airlineInput.addTextChangedListener(new AirlineTextWatcher(flightDetailsView));
                }
            }
        }

        // First check, so the content starts shown or hidden to match any preselected values
        // before the user acts.
        refreshSubmitState();

    }

    /**
     * Shows the content layout when every required part is valid and hides it otherwise. Flight
     * number, date and time start as valid, so FLIFO_1 never requires them.
     */
    private void refreshSubmitState() {
        boolean flightIdValid = true;
        boolean flightDateValid = true;
        boolean flightTimeValid = true;
        // FLIFO_2 and FLIFO_3 need a non-blank flight number plus a selected date and time.
        // Example: an input of spaces trims to length 0, so flightIdValid is false.
        if (this.flightType == FlightType.FLIFO_2 || this.flightType == FlightType.FLIFO_3) {
            if (flightDetailsView != null) {
                String airlineText = flightDetailsView.airlineInput.getText().toString().trim();
                if (airlineText.length() > 0) {
                    flightIdValid = true;
                } else {
                    flightIdValid = false;
                }
            } else {
                flightIdValid = false;
            }
            if (flightDetailsView != null) {
                flightDateValid = flightDetailsView.isDateSelected();
            } else {
                flightDateValid = false;
            }
            if (flightDetailsView != null) {
                flightTimeValid = flightDetailsView.isTimeSelected();
            } else {
                flightTimeValid = false;
            }
        }

        boolean departureAirportValid = false;
        boolean arrivalAirportValid = false;

        // An airport counts as valid when its selector is visible with a pick, or hidden; a
        // missing or INVISIBLE selector counts as invalid. FLIFO_3 needs both, folded into
        // departureAirportValid. Example: departure picked, arrival visible but empty gives false.
        if (flightType == FlightType.FLIFO_3) {
            if (this.departureSelector != null && this.departureSelector.getVisibility() == View.VISIBLE && departureAirport != null) {
                departureAirportValid = true;
            } else if (this.departureSelector != null && this.departureSelector.getVisibility() == View.GONE) {
                departureAirportValid = true;
            }
            if (this.arrivalSelector != null && this.arrivalSelector.getVisibility() == View.VISIBLE && this.arrivalAirport != null) {
                arrivalAirportValid = true;
            } else if (this.arrivalSelector != null && this.arrivalSelector.getVisibility() == View.GONE) {
                arrivalAirportValid = true;
            }
            if (departureAirportValid && arrivalAirportValid) {
                departureAirportValid = true;
            } else {
                departureAirportValid = false;
            }
        } else {
            if (this.departureSelector != null && this.departureSelector.getVisibility() == View.VISIBLE && departureAirport != null) {
                departureAirportValid = true;
            } else if (this.departureSelector != null && this.departureSelector.getVisibility() == View.GONE) {
                departureAirportValid = true;
            }
        }

        boolean airlineValid = false;

        // Same visible-with-pick or hidden rule, for the airline.
        if (this.airlineSelector != null && this.airlineSelector.getVisibility() == View.VISIBLE && airline != null) {
            airlineValid = true;
        } else if (this.airlineSelector != null && this.airlineSelector.getVisibility() == View.GONE) {
            airlineValid = true;
        }

        // Example: FLIFO_1 with the departure selector hidden for lack of airports and an airline
        // picked shows the content.
        if(departureAirportValid && airlineValid && flightIdValid && flightDateValid && flightTimeValid) {
            super.showContentLayout();
        } else {
            super.hideContentLayout();
        }

    }

    /**
     * Clears the airline name stored by the header tap, so leaving this screen drops it from the
     * session.
     */
    @Override
    public void onBackPressed() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.instance.airlineSelected = null;
        super.onBackPressed();
    }

    /**
     * One value per layout variant; the value also decides which fields are wired and required.
     */
    enum FlightType {
        FLIFO_1, FLIFO_2, FLIFO_3
    }
}
